/*
 * Asks the server to stop following one user. buildParam sends the target id as follow_uid, with
 * the user token, in an UNFOLLOW_USER message. requestCompleted records whether the reply's
 * success field is 1 and then notifies the business listener. requestError removes the request id
 * and forwards the code and message.
 */
package com.talvevik.spartanrace.request;

import android.util.Log;

import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestType;
import com.talvevik.spartanrace.network.ResponseMessageBackgroundWorker;
import com.talvevik.spartanrace.utils.UserTokenManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UnFollowUserRequest extends Request {

    /**
     * Starts false and becomes true only when a reply carries success 1. setSuccess lets callers
     * overwrite it.
     */
    private boolean isSuccess = false;

    private String userId;

    private final String TAG = UnFollowUserRequest.class.getSimpleName();

    public UnFollowUserRequest(String userId) {
        this.userId = userId;
    }

    @Override
    public JSONObject buildParam() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("type", RequestType.UNFOLLOW_USER);
            requestObject.put("token", UserTokenManager.getInstance().getUserToken());
            requestObject.put("follow_uid", userId);
            addRequestId(requestObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "requestObject: " + requestObject.optString("type"));
        return requestObject;
    }

    @Override
    public void requestCompleted(JSONObject result) {
        // A null reply returns without removing the request id or notifying anyone.
        if (result == null) {
            return;
        }
        try {
            ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
            Log.d(TAG, "completed: " + result);
            // Completion is reported whatever the outcome, so the listener must read isSuccess.
            // The default passed is -1, which never equals 1.
            isSuccess = mJsonUtils.getInt(result, "success", -1) == 1;
            if (getBussinessListener() != null) {
                getBussinessListener().onRequestComplete(this);
            }
        } catch (Exception e) {
            Log.e(TAG, "error: " + e.getMessage());
        }
    }

    @Override
    public void requestError(int errorCode, String errorMessage) {
        Log.e(TAG, "error: " + errorCode);
        Log.e(TAG, "error: " + errorMessage);
        ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
        if (getBussinessListener() != null) {
            getBussinessListener().onRequestError(this, errorCode, errorMessage);
        }
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
