/*
 * Asks the server to hide a workout by id and records whether it reported success. buildParam
 * builds the HIDE_WORKOUT message with the current token and a request id. requestCompleted
 * removes the pending request id, sets isSuccess from the response's success field, then calls the
 * business listener, which can check isSuccess. Server errors go through requestError to
 * onRequestError.
 */
package com.talvevik.spartanrace.request;

import android.util.Log;

import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestType;
import com.talvevik.spartanrace.network.ResponseMessageBackgroundWorker;
import com.talvevik.spartanrace.utils.UserTokenManager;

import org.json.JSONException;
import org.json.JSONObject;

public class HideWorkoutRequest extends Request{
    private String workoutId;
    /**
     * False until a response arrives; true only when success equals 1, so a value of 0 or 2 both
     * read as false.
     */
    private boolean isSuccess;
    private final String TAG = HideWorkoutRequest.class.getSimpleName();
    public HideWorkoutRequest(String workoutId) {
        this.workoutId = workoutId;
    }

    @Override
    public JSONObject buildParam() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("type", RequestType.HIDE_WORKOUT);
            requestObject.put("workout_id", workoutId);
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
        // A null response returns with the request id still registered and no callback.
        if (response == null) {
            return;
        }
        try {
            ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
            Log.d(TAG, "completed: " + response);
            // getInt throws when success is absent or not numeric; the catch then logs it,
            // isSuccess stays false and the listener is not called.
            setSuccess(response.getInt("success") == 1);

            if (getBussinessListener() != null) {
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

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
