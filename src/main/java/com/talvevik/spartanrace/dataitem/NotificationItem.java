/*
 * Builds a notification record from a JSON object, copying six string fields and using "" for any
 * that are absent. It then walks the optional "addtional" array of key/value objects into a local
 * map keyed by each entry's key.
 */
package com.talvevik.spartanrace.dataitem;

import com.talvevik.spartanraces.dbprovier.JSONUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationItem implements Serializable {

    public static final String COMMENT = "comment";
    public static final String LIKE = "like";
    public static final String FOLLOW = "follow";
    public static final String JOIN_WORKOUT = "join_workout";

    public String nId = "";
    public String type = "";
    public String action = "";
    public String object_id = "";
    public String from_uid = "";
    public String time_stamp = "";

    public NotificationItem(JSONObject jsonObject) {
        JSONUtils dJSONUtils = new JSONUtils();
        nId = dJSONUtils.getString(jsonObject, "nid", "");
        type = dJSONUtils.getString(jsonObject, "type", "");
        action = dJSONUtils.getString(jsonObject, "action", "");
        object_id = dJSONUtils.getString(jsonObject, "object_id", "");
        from_uid = dJSONUtils.getString(jsonObject, "from_uid", "");
        time_stamp = dJSONUtils.getString(jsonObject, "time_stamp", "");

        Map<String, String> additional = new HashMap<>();
        // optJSONArray gives null when "addtional" is missing or is not an array, and in that case
        // the loop is skipped.
        JSONArray jsonAdditional = jsonObject.optJSONArray("addtional");
        if (jsonAdditional != null) {
            for (int i = 0; i < jsonAdditional.length(); i++) {
                JSONObject itemObj = null;
                try {
                    itemObj = jsonAdditional.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String k = dJSONUtils.getString(itemObj, "key", "");
                String v = dJSONUtils.getString(itemObj, "value", "");
                // A repeated key gets its array index appended, so entries with key "a" at indexes
                // 0 and 2 are stored as "a" and "a_2".
                if (additional.containsKey(k)) {
                    k = k + "_" + i;
                }
                additional.put(k, v);
            }
        }
    }
}
