/*
 * Asks the server to delete one feed entry, sending its id with the user token. The reply's
 * "success" field equal to 1 is stored, and the listener reads it through isSuccess.
 */
package com.talvevik.spartanrace.request;

import android.util.Log;

import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestType;
import com.talvevik.spartanrace.network.ResponseMessageBackgroundWorker;
import com.talvevik.spartanrace.utils.UserTokenManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteFeedRequest extends Request {
    private final String TAG = DeleteFeedRequest.class.getSimpleName();
    private String feedId;
    private boolean isSuccess;

    public DeleteFeedRequest(String feedId) {
        this.feedId = feedId;
    }

    @Override
    public JSONObject buildParam() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("type", RequestType.DELETE_FEED);
            requestObject.put("feed_id", feedId);
            requestObject.put("token", UserTokenManager.getInstance().getUserToken());
            addRequestId(requestObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // the request carries the user token, so only its type is logged
        Log.d(TAG, "requestObject: " + requestObject.optString("type"));
        return requestObject;
    }

    @Override
    public void requestCompleted(JSONObject object) {
        // A null reply is ignored, so the request id stays registered and no callback fires.
        if (object != null) {
            try {
                ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
                Log.d(TAG, "completed: " + object);
                // getInt throws when "success" is missing or not numeric. The catch only logs
                // this, so the listener is not called and isSuccess stays false.
                setSuccess(object.getInt("success") == 1);
                if (getBussinessListener() != null) {
                    getBussinessListener().onRequestComplete(this);
                }
            } catch (Exception e) {
                Log.e(TAG, "error: " + e.getMessage());
            }
        }
    }

    @Override
    public void requestError(int error, String strError) {
        Log.e(TAG, "error: " + error);
        Log.e(TAG, "error: " + strError);
        // The id is removed first, then the listener gets the error code and text.
        ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
        if (getBussinessListener() != null) {
            getBussinessListener().onRequestError(this, error, strError);
        }
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
