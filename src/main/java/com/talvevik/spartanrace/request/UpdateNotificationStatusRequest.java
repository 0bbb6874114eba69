/*
 * Turns the user's notification status on or off on the server. buildParam sends the flag as a
 * STATUS message. requestCompleted stores whether the reply's success field equals 1 and then
 * notifies the business listener. Completion is reported whatever the outcome, so the listener
 * reads isSuccess to learn it.
 */
package com.talvevik.spartanrace.request;

import android.util.Log;

import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestType;
import com.talvevik.spartanrace.network.ResponseMessageBackgroundWorker;
import com.talvevik.spartanrace.utils.UserTokenManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateNotificationStatusRequest extends Request {

    private boolean isEnable;
    private boolean isSuccess;
    private final String TAG = UpdateNotificationStatusRequest.class.getSimpleName();

    public UpdateNotificationStatusRequest(boolean isEnable) {
        this.isEnable = isEnable;
    }

    @Override
    public JSONObject buildParam() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("type", RequestType.STATUS);
            // The flag goes out as the string "1" or "0", not as a JSON boolean or number.
            requestObject.put("status", isEnable ? "1" : "0");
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

            // getInt throws on a missing or non-numeric success, which skips both setSuccess and
            // the listener. isSuccess then keeps its prior value, which is false for a new
            // request.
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

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
