/*
 * Loads one page of the follower list for the user uid, using a caller-chosen page and size plus
 * the user token. Each object in the response's items array becomes a ProfileInfoItem, and the
 * list is read through getProfileInfoItems. The completion path and the error path both remove the
 * request id from the shared ResponseMessageBackgroundWorker before the business listener is told,
 * and getUid exposes the uid the request was made for.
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

public class GetFollowerListRequest extends Request {
    /**
     * Null until a response with an items array arrives; a response without items leaves this
     * field as it was but still notifies the listener.
     */
    private ArrayList<ProfileInfoItem> profileInfoItems;
    /**
     * The constructor always overwrites this default of 1.
     */
    private int page = 1;
    private String uid;
    private int size;
    private final String TAG = GetFollowerListRequest.class.getSimpleName();

    public GetFollowerListRequest(String uid, int page, int size) {
        this.uid = uid;
        this.page = page;
        this.size = size;
    }


    @Override
    public JSONObject buildParam() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", RequestType.GET_FOLLOWER_LIST);
            jsonObject.put("token", UserTokenManager.getInstance().getUserToken());
            jsonObject.put("page", page);
            jsonObject.put("uid", uid);
            jsonObject.put("size", size);
            addRequestId(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "requestObject: " + jsonObject.optString("type"));
        return jsonObject;
    }

    @Override
    public void requestCompleted(JSONObject object) {
        // A null response is ignored entirely: no id removal and no listener call.
        if (object != null) {
            try {
                ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
                Log.d(TAG, "completed: " + object);
                JSONArray items = object.optJSONArray("items");
                if (items != null) {
                    // Each response gets a new list, so entries never pile up across responses on
                    // the same instance; elements for which ProfileInfoItem.parse returns null are
                    // skipped.
                    profileInfoItems = new ArrayList<>();
                    int length = items.length();
                    for (int i = 0; i < length; i++) {
                        ProfileInfoItem profileInfoItem = ProfileInfoItem.parse(items.getJSONObject(i));
                        if (profileInfoItem != null) {
                            profileInfoItems.add(profileInfoItem);
                        }
                    }
                }
                if (getBussinessListener() != null) {
                    getBussinessListener().onRequestComplete(this);
                }
            } catch (Exception e) {
                // A non-object element throws inside the loop, so the field keeps the partial list
                // built so far and the listener is not called.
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
