/*
 * Fetches one page of feeds for the user uid, sending page, the inherited VER_API version, a fixed
 * size of 10, uid and the user token. The response's items array becomes FeedItem objects held in
 * result. The request id is removed from the shared ResponseMessageBackgroundWorker on both
 * completion and error before the business listener is told, and the listener reads the feeds
 * through getResult.
 */
package com.talvevik.spartanrace.request;

import android.util.Log;

import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestType;
import com.talvevik.spartanrace.network.ResponseMessageBackgroundWorker;
import com.talvevik.spartanrace.utils.UserTokenManager;
import com.talvevik.spartanraces.dbprovier.item.FeedItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetProfileFeedsRequest extends Request {
    private int page;
    private int size;
    private String uid;
    /**
     * Starts empty and never becomes null, because parseFeeds always returns a list.
     */
    private List<FeedItem> result = new ArrayList<>();
    private final String TAG = GetProfileFeedsRequest.class.getSimpleName();

    public GetProfileFeedsRequest(String uid, int page) {
        this.page = page;
        this.size = 10;
        this.uid = uid;
    }

    @Override
    public JSONObject buildParam() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", RequestType.GET_PROFILE_FEEDS);
            jsonObject.put("page", page);
            jsonObject.put("ver", VER_API);
            jsonObject.put("size", size);
            jsonObject.put("uid", uid);
            jsonObject.put("token", UserTokenManager.getInstance().getUserToken());
            addRequestId(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "requestObject: " + jsonObject.optString("type"));
        return jsonObject;
    }

    @Override
    public void requestCompleted(JSONObject object) {
        // A null response is ignored: the id is not removed and no listener is called.
        if (object != null) {
            try {
                ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
                Log.d(TAG, "completed: " + object);
                // Clearing before the reassignment empties the list object a caller got from an
                // earlier getResult.
                result.clear();
                result = parseFeeds(object.toString());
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

    public List<FeedItem> getResult() {
        return result;
    }

    /**
     * Parses the same way as the general feed request: no type or success check, and a missing
     * items array gives an empty list. A bad element at index 2 returns the two feeds parsed
     * before it, and the JSONException is only logged.
     */
    private List<FeedItem> parseFeeds(String jsonStr) {
        List<FeedItem> result = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(jsonStr);
            JSONArray arrItems = root.getJSONArray("items");
            for (int i = 0; i < arrItems.length(); i++) {
                JSONObject childObject = arrItems.getJSONObject(i);
                FeedItem feedItem = new FeedItem(childObject);
                result.add(feedItem);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        return result;
    }
}
