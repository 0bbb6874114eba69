/*
 * Asks the server to remove the user from a workout and records whether it reported success.
 * buildParam sends the LEAVE_WORKOUT type, the workout id, the current token and a request id.
 * requestCompleted clears the pending request id, sets isSuccess when success is 1, then calls the
 * business listener. The join type given to the constructor is not sent; it is kept so the
 * listener can read it back through getJoinType.
 */
package com.talvevik.spartanrace.request;

import android.util.Log;

import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestType;
import com.talvevik.spartanrace.network.ResponseMessageBackgroundWorker;
import com.talvevik.spartanrace.utils.UserTokenManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveWorkoutRequest extends Request{
    private String workoutId;
    private boolean isSuccess = false;
    /**
     * Held only so callers can read it through getJoinType; buildParam does not include it.
     */
    private String joinType;
    private final String TAG = LeaveWorkoutRequest.class.getSimpleName();

    public LeaveWorkoutRequest(String workoutId, String joinType) {
        this.workoutId = workoutId;
        this.joinType = joinType;
    }

    @Override
    public JSONObject buildParam() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("type", RequestType.LEAVE_WORKOUT);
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
            // A missing or non-numeric success field throws; the catch logs it, no callback is
            // made and isSuccess stays false.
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

    public String getJoinType() {
        return joinType;
    }
}
