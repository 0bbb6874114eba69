/*
 * Registers a device id and push token with the server for the current user and records whether
 * the server reported success. For a non-null result, requestCompleted always calls
 * onRequestComplete, even when the server reports failure, so a listener must check isSuccess to
 * learn the outcome. requestError clears the pending id and forwards the error without changing
 * isSuccess.
 */
package com.talvevik.spartanrace.request;

import android.util.Log;

import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestType;
import com.talvevik.spartanrace.network.ResponseMessageBackgroundWorker;
import com.talvevik.spartanrace.utils.UserTokenManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDevicesRequest extends Request {
    private String devices, pushToken;
    private final String TAG = RegisterDevicesRequest.class.getSimpleName();
    private boolean isSuccess = false;

    public RegisterDevicesRequest(String devices, String pushToken) {
        this.devices = devices;
        this.pushToken = pushToken;
    }

    @Override
    public JSONObject buildParam() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("type", RequestType.REGISTER_DEVICES);
            requestObject.put("token", UserTokenManager.getInstance().getUserToken());
            requestObject.put("device_id", devices);
            requestObject.put("push_token", pushToken);
            // Sent as the fixed string "1", not as a number.
            requestObject.put("device_type", "1");
            // The request id is added last, after all payload fields.
            addRequestId(requestObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "requestObject: " + requestObject);
        return requestObject;
    }

    @Override
    public void requestCompleted(JSONObject result) {
        if (result != null) {
            try {
                ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
                Log.d(TAG, "completed: " + result);
                // The -1 fallback is not 1, so a response without "success" leaves isSuccess
                // false.
                int success = mJsonUtils.getInt(result, "success", -1);
                // Only exactly 1 counts as success; 0, -1 or any other value gives false.
                isSuccess = (success == 1);
                if (getBussinessListener() != null) {
                    getBussinessListener().onRequestComplete(this);
                }
            } catch (Exception e) {
                // An exception here is only logged, and no listener is called.
                Log.e(TAG, "error: " + e.getMessage());
            }
        }
    }

    @Override
    public void requestError(int errCode, String errStr) {
        Log.e(TAG, "error: " + errCode);
        Log.e(TAG, "error: " + errStr);
        ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
        if (getBussinessListener() != null) {
            getBussinessListener().onRequestError(this, errCode, errStr);
        }
    }

    /**
     * This stays false until a response with "success" 1 arrives, and requestError does not reset
     * it.
     */
    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
