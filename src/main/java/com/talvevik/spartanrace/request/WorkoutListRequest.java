package com.talvevik.spartanrace.request;

import android.util.Log;

import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestError;
import com.talvevik.spartanrace.network.RequestType;
import com.talvevik.spartanrace.network.ResponseMessageBackgroundWorker;
import com.talvevik.spartanrace.utils.UserTokenManager;
import com.talvevik.spartanraces.dbprovier.item.WorkoutItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkoutListRequest extends Request {
    public static final String WORKOUT="workout";
    public static final String MEETUP ="meetup";
    private double lon=-1.0, lat;
    private int page = 1, size = 10;
    @WType private String wType="";
    private final String TAG = WorkoutListRequest.class.getSimpleName();
    private ArrayList<WorkoutItem> workoutItems;

    public WorkoutListRequest(String wtype, double longitude, double latitude, int page, int size) {
        this.wType = wtype;
        lon = longitude;
        lat = latitude;
        this.page = page;
        this.size = size;
    }

    @Override
    public JSONObject buildParam() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("type", RequestType.WORKOUT_NEAR_BY);
            requestObject.put("token", UserTokenManager.getInstance().getUserToken());
            // -1.0 means no location was given
            if(lat != -1.0 && lon != -1.0){
                requestObject.put("lat", lat);
                requestObject.put("lon", lon);
            }
            requestObject.put("wtype", wType);
            requestObject.put("page",page);
            requestObject.put("size",size);
            addRequestId(requestObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "requestObject: " + requestObject);
        return requestObject;
    }

    @Override
    public void requestCompleted(JSONObject response) {
        try {
            if (response != null) {
                ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
                Log.d(TAG, "completed: " + response);
                workoutItems = new ArrayList<>();
                JSONArray array = response.optJSONArray("items");
                if(array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jobj = array.getJSONObject(i);
                        WorkoutItem item = WorkoutItem.parseItem(jobj);
                        workoutItems.add(item);
                    }
                }
                if (getBussinessListener() != null){
                    getBussinessListener().onRequestComplete(this);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "error: " + e.getMessage());
            requestError(RequestError.REQUEST_ERROR, RequestError.getMessageError(RequestError.REQUEST_ERROR));
        }
    }

    @Override
    public void requestError(int errorCode, String messageError) {
        Log.e(TAG, "error: " + errorCode);
        Log.e(TAG, "error: " + messageError);
        ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
        if (getBussinessListener() != null) {
            getBussinessListener().onRequestError(this, errorCode, messageError);
        }
    }
    @Retention(RetentionPolicy.SOURCE)
    public @interface WType{ }

    public ArrayList<WorkoutItem> getWorkoutItems() {
        return workoutItems;
    }

    public void setWorkoutItems(ArrayList<WorkoutItem> workoutItems) {
        this.workoutItems = workoutItems;
    }
}
