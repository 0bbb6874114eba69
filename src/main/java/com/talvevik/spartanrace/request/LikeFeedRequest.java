/*
 * Sends a like for a feed entry identified by feedId. buildParam builds the LIKE_FEED message with
 * the current token and a request id. requestCompleted removes the pending request id and calls
 * the business listener's onRequestComplete only when the response's success field is 1. The
 * listener can read the liked id back through getFeedId.
 */
package com.talvevik.spartanrace.request;

import android.util.Log;

import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestType;
import com.talvevik.spartanrace.network.ResponseMessageBackgroundWorker;
import com.talvevik.spartanrace.utils.UserTokenManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LikeFeedRequest extends Request{
    private String feedId;
    private final String TAG = LikeFeedRequest.class.getSimpleName();
    public LikeFeedRequest(String feedId) {
        this.feedId = feedId;
    }

    @Override
    public JSONObject buildParam() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("type", RequestType.LIKE_FEED);
            requestObject.put("feed_id", feedId);
            requestObject.put("token", UserTokenManager.getInstance().getUserToken());
            addRequestId(requestObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "requestObject: " + requestObject.optString("type"));
        return requestObject;
    }

    @Override
    public void requestCompleted(JSONObject response) {
        // A null response returns without removing the request id or notifying anyone.
        if (response == null) {
            return;
        }
        try {
            ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
            Log.d(TAG, "completed: " + response);
            // When success is anything other than 1, neither onRequestComplete nor onRequestError
            // fires. A missing success field throws into the catch, which only logs. The listener
            // check runs first, so with no listener success is never read.
            if (getBussinessListener() != null && response.getInt("success") == 1) {
                getBussinessListener().onRequestComplete(this);
            }
        } catch (Exception e) {
            Log.e(TAG, "error: "+e.getMessage());
        }
    }

    @Override
    public void requestError(int errorCode, String errorMsg) {
        Log.e(TAG, "error: "+errorCode);
        Log.e(TAG, "error: "+errorMsg);
        ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
        if (getBussinessListener() != null) {
            getBussinessListener().onRequestError(this, errorCode, errorMsg);
        }
    }

    public String getFeedId() {
        return feedId;
    }
}
