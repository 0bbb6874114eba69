/*
 * Asks the server for one workout's details by id and parses the whole response into a
 * WorkoutItem. buildParam sends the GET_WORKOUT_DETAIL type, the workout id, the current user
 * token and a request id. requestCompleted clears the pending request id, parses the response,
 * then notifies the business listener, which reads the public workoutItem field.
 */
package com.talvevik.spartanrace.request;

import android.util.Log;

import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestType;
import com.talvevik.spartanrace.network.ResponseMessageBackgroundWorker;
import com.talvevik.spartanrace.utils.UserTokenManager;
import com.talvevik.spartanraces.dbprovier.item.WorkoutItem;

import org.json.JSONException;
import org.json.JSONObject;

public class GetWorkoutDetailRequest extends Request{
/**
 * Null until a response parses; it is built from the whole response object, not from a nested key.
 */
public WorkoutItem workoutItem;
    private String workoutId;
    private final String TAG = GetWorkoutDetailRequest.class.getSimpleName();
    public GetWorkoutDetailRequest(String workoutId) {
        this.workoutId = workoutId;
    }

    @Override
    public JSONObject buildParam() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("type", RequestType.GET_WORKOUT_DETAIL);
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
        // A null response returns early, so the request id stays registered and no callback fires.
        if (response == null) {
            return;
        }
        try {
            ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
            Log.d(TAG, "completed: " + response);
            workoutItem = WorkoutItem.parseItem(response);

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
}
