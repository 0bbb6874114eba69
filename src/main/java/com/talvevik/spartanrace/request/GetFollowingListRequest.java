/*
 * Loads one page of the list that uid follows, sending page, size, uid and the user token.
 * ProfileInfoItem objects are collected from the response's items array and read through
 * getProfileInfoItems. Completion and error both remove this request's id from the shared
 * ResponseMessageBackgroundWorker before they call the business listener.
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

public class GetFollowingListRequest extends Request {
    private ArrayList<ProfileInfoItem> profileInfoItems;
    /**
     * The constructor overwrites this, so the 1 is never sent.
     */
    private int page = 1;
    private int size;
    private String uid;
    private final String TAG = GetFollowingListRequest.class.getSimpleName();

    public GetFollowingListRequest(String uid, int page, int size) {
        // Because the list starts empty, getProfileInfoItems never returns null here, unlike the
        // follower request. A response without an items array keeps this empty list, and the
        // listener is still told the request completed.
        this.profileInfoItems = new ArrayList<>();
        this.page = page;
        this.size = size;
        this.uid = uid;
    }


    @Override
    public JSONObject buildParam() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", RequestType.GET_FOLLOWING_LIST);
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
        // Nothing happens on a null response: the id is not removed and no listener runs.
        if (object != null) {
            try {
                ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
                Log.d(TAG, "completed: " + object);
                JSONArray items = object.optJSONArray("items");
                if (items != null) {
                    // Each response replaces the list outright; null results from
                    // ProfileInfoItem.parse are dropped, so the list can be shorter than items.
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
                // Any failure is only logged; the listener is not called, and the list may hold
                // only the profiles parsed before the bad element.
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
