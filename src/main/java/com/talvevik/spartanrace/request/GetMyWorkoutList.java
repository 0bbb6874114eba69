/*
 * Fetches one page of workouts with a fixed size of 7, the constant wtype join_only and the user
 * token, and parses the response's items into WorkoutItem objects read through getWorkoutItems.
 * Each outcome removes the request id from the shared ResponseMessageBackgroundWorker before it
 * calls the business listener.
 */
package com.talvevik.spartanrace.request;

import android.util.Log;

import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestType;
import com.talvevik.spartanrace.network.ResponseMessageBackgroundWorker;
import com.talvevik.spartanrace.utils.UserTokenManager;
import com.talvevik.spartanraces.dbprovier.item.WorkoutItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyWorkoutList extends Request {
    /**
     * The constructor's page always replaces this 1.
     */
    private int page = 1;
    private int size;
    private ArrayList<WorkoutItem> workoutItems;
    private final String TAG = GetMyWorkoutList.class.getSimpleName();

    public GetMyWorkoutList(int page) {
        this.page = page;
        // Seven per page here, against the size of 10 used by the feed, comment and race requests.
        this.size = 7;
    }


    @Override
    public JSONObject buildParam() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", RequestType.WORKOUTS_BY_OWNER);
            jsonObject.put("page", page);
            jsonObject.put("size", size);
            jsonObject.put("wtype", "join_only");
            jsonObject.put("token", UserTokenManager.getInstance().getUserToken());
            addRequestId(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "requestObject: " + jsonObject.optString("type"));
        return jsonObject;
    }

    @Override
    public void requestCompleted(JSONObject object) {
        // A null response is skipped, with no id removal and no listener call.
        if (object != null) {
            try {
                ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
                Log.d(TAG, "completed: " + object);
                // The list is replaced before items is read, so after any non-null response
                // getWorkoutItems returns a list, empty when items is absent; before that it
                // returns null.
                workoutItems = new ArrayList<>();
                JSONArray items = object.optJSONArray("items");
                if (items != null) {
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject workout = items.getJSONObject(i);
                        // Each parseItem result is added as it comes back. A non-object element
                        // throws, the catch logs it and the listener is not called, which leaves a
                        // partial list.
                        workoutItems.add(WorkoutItem.parseItem(workout));
                    }
                }
                if (getBussinessListener() != null) {
                    getBussinessListener().onRequestComplete(this);
                }
            } catch (Exception e) {
                Log.e(TAG, "error: " + e.getMessage());
            }
        }
    }

    @Override
    public void requestError(int errorCode, String message) {
        Log.e(TAG, "error: " + errorCode);
        Log.e(TAG, "error: " + message);
        ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
        if (getBussinessListener() != null) {
            getBussinessListener().onRequestError(this, errorCode, message);
        }
    }

    public ArrayList<WorkoutItem> getWorkoutItems() {
        return workoutItems;
    }
}
