/*
 * Asks the server to make the current user follow the given user id, sending the user token with
 * it. The reply's "success" field equal to 1 becomes isSuccess, and the listener is then told the
 * request completed.
 */
package com.talvevik.spartanrace.request;

import android.util.Log;

import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestType;
import com.talvevik.spartanrace.network.ResponseMessageBackgroundWorker;
import com.talvevik.spartanrace.utils.UserTokenManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowUserRequest extends Request {
    private final String TAG = FollowUserRequest.class.getSimpleName();
    private String userId;
    /**
     * Stays false until a reply is parsed.
     */
    private boolean isSuccess = false;

    public FollowUserRequest(String userId) {
        this.userId = userId;
    }

    @Override
    public JSONObject buildParam() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("type", RequestType.FOLLOW_USER);
            requestObject.put("token", UserTokenManager.getInstance().getUserToken());
            requestObject.put("follow_uid", userId);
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
        if (object != null) {
            try {
                ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
                Log.d(TAG, "completed: " + object);
                // Reads "success" through mJsonUtils with a default of -1. Since -1 is not 1,
                // isSuccess is false whenever that default is used.
                setSuccess(mJsonUtils.getInt(object, "success", -1) == 1);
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
