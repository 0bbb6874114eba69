/*
 * Withdraws a like from one feed item. buildParam sends feed_id and the user token as a
 * DISLIKE_FEED message. requestCompleted maps the reply's success field to either the listener's
 * complete callback or its error callback. getFeedId lets the listener tell which feed the result
 * concerns.
 */
package com.talvevik.spartanrace.request;

import android.util.Log;

import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestType;
import com.talvevik.spartanrace.network.ResponseMessageBackgroundWorker;
import com.talvevik.spartanrace.utils.UserTokenManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UnlikeFeedRequest extends Request {

    private String feedId;

    private final String TAG = UnlikeFeedRequest.class.getSimpleName();

    public UnlikeFeedRequest(String feedId) {
        this.feedId = feedId;
    }

    @Override
    public JSONObject buildParam() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("type", RequestType.DISLIKE_FEED);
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
    public void requestCompleted(JSONObject result) {
        if (result == null) {
            return;
        }
        try {
            ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
            Log.d(TAG, "completed: " + result);

            if (getBussinessListener() != null) {
                // org.json's getInt throws when success is missing or not a number, so such a
                // reply lands in the catch and the listener hears nothing. Any number other than 1
                // becomes an error with code -1. With no listener, the field is never read.
                if(result.getInt("success") == 1)
                    getBussinessListener().onRequestComplete(this);
                else
                    getBussinessListener().onRequestError(this,-1,"Error occurs when unlike feed.");
            }
        } catch (Exception e) {
            Log.e(TAG, "error: " + e.getMessage());
        }
    }

    @Override
    public void requestError(int errorCode, String errorMessage) {
        Log.e(TAG, "error: " + errorCode);
        Log.e(TAG, "error: " + errorMessage);
        // The request id is removed before the callback, the same order used in requestCompleted.
        ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
        if (getBussinessListener() != null) {
            getBussinessListener().onRequestError(this, errorCode, errorMessage);
        }
    }

    public String getFeedId() {
        return feedId;
    }

}
