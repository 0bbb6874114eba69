/*
 * Fetches the users who liked a feed. The request sends the id held in uid under the feed_id key,
 * together with a caller-chosen size, last_like_id and the user token. The response's items become
 * ProfileInfoItem objects, and its last_like_id replaces the public lastLikeId. Both completion
 * and error remove the request id from the shared ResponseMessageBackgroundWorker before notifying
 * the business listener.
 */
package com.talvevik.spartanrace.request;

import android.util.Log;

import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestType;
import com.talvevik.spartanrace.network.ResponseMessageBackgroundWorker;
import com.talvevik.spartanrace.utils.UserTokenManager;
import com.talvevik.spartanraces.dbprovier.item.ProfileInfoItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLikerListRequest extends Request {
    private ArrayList<ProfileInfoItem> profileInfoItems;
    private String uid;
    private final String TAG = GetLikerListRequest.class.getSimpleName();
    private int size;
    public String lastLikeId;


    public GetLikerListRequest(String uid, String lastLikeId, int size) {
        // This empty string is overwritten two lines below; a null lastLikeId argument makes
        // JSONObject.put leave last_like_id out of the request.
        this.lastLikeId = "";
        this.uid = uid;
        this.lastLikeId = lastLikeId;
        this.size = size;
    }


    @Override
    public JSONObject buildParam() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", RequestType.GET_LIKEER_LIST);
            jsonObject.put("token", UserTokenManager.getInstance().getUserToken());
            jsonObject.put("feed_id", uid);
            jsonObject.put("size", size);
            jsonObject.put("last_like_id", lastLikeId);
            addRequestId(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "requestObject: " + jsonObject.optString("type"));
        return jsonObject;
    }

    @Override
    public void requestCompleted(JSONObject object) {
        // A null response leaves everything untouched and calls no listener.
        if (object != null) {
            try {
                ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
                Log.d(TAG, "completed: " + object);
                JSONArray items = object.optJSONArray("items");
                if (items != null) {
                    // Null entries from ProfileInfoItem.parse are skipped; without an items array
                    // the list keeps its previous value, which is null on a fresh instance.
                    profileInfoItems = new ArrayList<>();
                    int length = items.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = items.getJSONObject(i);
                        ProfileInfoItem profileInfoItem = ProfileInfoItem.parse(jsonObject);
                        if (profileInfoItem != null) {
                            profileInfoItems.add(profileInfoItem);
                        }
                    }
                }
                // Read only after the items loop, so a bad element leaves lastLikeId at the value
                // that was sent. Once it is set, a later buildParam on this instance sends the
                // value taken from the response.
                lastLikeId = mJsonUtils.getString(object, "last_like_id", "");
                if (getBussinessListener() != null) {
                    getBussinessListener().onRequestComplete(this);
                }
            } catch (Exception e) {
                Log.e(TAG, "error: " + e.getMessage());
            }
        }
    }

    @Override
    public void requestError(int errorCode, String message) {
        Log.e(TAG, "error: " + errorCode);
        Log.e(TAG, "error: " + message);
        ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
        if (getBussinessListener() != null) {
            getBussinessListener().onRequestError(this, errorCode, message);
        }
    }

    public String getUid() {
        return uid;
    }

    public ArrayList<ProfileInfoItem> getProfileInfoItems() {
        return profileInfoItems;
    }
}
