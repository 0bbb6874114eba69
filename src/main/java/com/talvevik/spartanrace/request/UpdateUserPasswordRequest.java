/*
 * Changes the signed-in user's password. buildParam sends the new password, the API version and
 * the user token as an UPDATE_PASSWORD message. The password is encrypted with AESCrypt when
 * VER_API is "1.1". requestCompleted stores whether the reply's success field is 1 and then
 * notifies the business listener, which reads isSuccess for the outcome.
 */
package com.talvevik.spartanrace.request;

import android.util.Log;

import com.talvevik.spartanrace.helper.AESCrypt;
import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestType;
import com.talvevik.spartanrace.network.ResponseMessageBackgroundWorker;
import com.talvevik.spartanrace.utils.UserTokenManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserPasswordRequest extends Request {

    private String newPassword;
    private boolean isSuccess;
    private final String TAG = UpdateUserPasswordRequest.class.getSimpleName();

    public UpdateUserPasswordRequest(String newPassword) {
        this.newPassword = newPassword;
    }

    @Override
    public JSONObject buildParam() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("type", RequestType.UPDATE_PASSWORD);
            // Protocol version 1.1 sends the password AES-encrypted
            if (VER_API.equals("1.1"))
                requestObject.put("pass", AESCrypt.encrypt(newPassword));
            else
                requestObject.put("pass", newPassword);
            // The same VER_API that chose the password form is sent as ver. Any value other than
            // "1.1" sends newPassword unchanged.
            requestObject.put("ver", VER_API);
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

            // getInt throws on a missing or non-numeric success, so neither isSuccess nor the
            // listener is updated. Otherwise the listener is told of completion even when success
            // is 0.
            setSuccess(result.getInt("success") == 1);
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

    /**
     * Meaningful only after onRequestComplete; before that it is false.
     */
    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
