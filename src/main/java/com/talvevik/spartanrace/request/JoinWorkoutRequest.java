/*
 * Asks the server to add the user to a workout as going or interested, and records whether it
 * reported success. buildParam sends the JOIN_WORKOUT type with the workout id, join type, current
 * token and a request id. requestCompleted clears the pending request id, sets isSuccess when
 * success is 1, then notifies the business listener. buildParam reads joinType when it runs, so
 * setJoinType must be called before then to change what is sent.
 */
package com.talvevik.spartanrace.request;

import android.util.Log;

import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestType;
import com.talvevik.spartanrace.network.ResponseMessageBackgroundWorker;
import com.talvevik.spartanrace.utils.UserTokenManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinWorkoutRequest extends Request{
    private String workoutId;
    private String joinType;
    /**
     * Stays false if the response lacks a numeric success field or the request fails.
     */
    private boolean isSuccess = false;

    private final String TAG = JoinWorkoutRequest.class.getSimpleName();
    public JoinWorkoutRequest(String workoutId, @JoinType String joinType) {
        this.workoutId = workoutId;
        this.joinType = joinType;
    }

    @Override
    public JSONObject buildParam() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("type", RequestType.JOIN_WORKOUT);
            requestObject.put("workout_id", workoutId);
            // Sent as given; nothing here checks it against GOING or INTEREST.
            requestObject.put("join_type", joinType);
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
        if (response == null) {
            return;
        }
        try {
            ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
            Log.d(TAG, "completed: " + response);
            // A missing or non-numeric success throws; the catch logs it and the listener gets no
            // callback.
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

    public void setJoinType(@JoinType String joinType) {
        this.joinType = joinType;
    }

    @JoinType
    public String getJoinType() {
        return joinType;
    }

    /**
     * The two join_type values this class offers, for use with the JoinType marker.
     */
    public static final String GOING = "going";
    public static final String INTEREST = "interested";
    /**
     * SOURCE retention drops the annotation at compile time; it only labels parameters and return
     * values and does not restrict what is passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface JoinType {}
}
