/*
 * Asks the server to clear one notification, sending its id as "nid" together with the user token.
 * SystemMessageProcess queues one of these for each incoming notification. The reply's "success"
 * field equal to 1 becomes isSuccess.
 */
package com.talvevik.spartanrace.request;

import android.util.Log;

import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestType;
import com.talvevik.spartanrace.network.ResponseMessageBackgroundWorker;
import com.talvevik.spartanrace.utils.UserTokenManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteNotificationRequest extends Request {
    private final String TAG = DeleteNotificationRequest.class.getSimpleName();
    private String notificationId;
    private boolean isSuccess;

    public DeleteNotificationRequest(String notificationId) {
        this.notificationId = notificationId;
    }

    @Override
    public JSONObject buildParam() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("type", RequestType.CLEAR_NOTIFICATION);
            requestObject.put("nid", notificationId);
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
                // this, so onRequestComplete is skipped and isSuccess stays false.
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
