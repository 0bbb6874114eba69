/*
 * Fetches one page of nearby workouts or meetups and parses the response's "items" array into
 * WorkoutItem objects. Callers read the list through getWorkoutItems after onRequestComplete.
 * buildParam sends the type, the token, optional coordinates, wtype and paging values.
 * requestCompleted rebuilds the list on every non-null response. Any exception while parsing is
 * passed to requestError, so the listener gets an error instead of a completion.
 */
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

public class RacseEventListRequest extends Request {

    /**
     * WType has no members and source retention, so it checks nothing; any String, including
     * MEETUP or WORKOUT, may be passed.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface WType {
    }

    /**
     * lon starts at -1 and lat at 0, but the constructor overwrites both.
     */
    private double lon = -1, lat;
    /**
     * The defaults of page 1 and size 10 are also overwritten by the constructor.
     */
    private int page = 1, size = 10;
    private @WType
    String wType = "";
    private final String TAG = RacseEventListRequest.class.getSimpleName();
    private ArrayList<WorkoutItem> workoutItems;
    public static final String MEETUP = "meetup";
    public static final String WORKOUT = "workout";


    @Override
    public JSONObject buildParam() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("type", RequestType.WORKOUT_NEAR_BY);
            requestObject.put("token", UserTokenManager.getInstance().getUserToken());
            // Coordinates are sent only when neither equals -1. For example, lat 59.9 with lon -1
            // sends no location at all, so an exact -1 in either one suppresses both.
            if (lat != -1 && lon != -1) {
                requestObject.put("lat", lat);
                requestObject.put("lon", lon);
            }
            // wtype is always sent; an empty string goes through as is, while null would drop the
            // key.
            requestObject.put("wtype", wType);
            requestObject.put("page", page);
            requestObject.put("size", size);
            addRequestId(requestObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "requestObject: " + requestObject);
        return requestObject;
    }

    /**
     * @param wtype
     * @param lon : -1 (with lat -1) to send no location
     * @param lat
     * @param page
     * @param size
     */

    public RacseEventListRequest(@WType String wtype, double lon, double lat, int page, int size) {
        this.wType = wtype;
        this.lon = lon;
        this.lat = lat;
        this.page = page;
        this.size = size;
    }

    @Override
    public void requestCompleted(JSONObject result) {
        if (result != null) {
            try {
                ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
                Log.d(TAG, "completed: " + result);
                // A new list replaces any earlier result, so a response without items leaves an
                // empty list, not the old one.
                workoutItems = new ArrayList<>();
                JSONObject workoutJSON;
                // optJSONArray gives null when "items" is missing or not an array; the loop is
                // skipped and completion is still reported with an empty list.
                JSONArray jsonArray = result.optJSONArray("items");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        workoutJSON = jsonArray.getJSONObject(i);
                        // If one item fails to parse, the catch stops the loop and reports an
                        // error, leaving a partial list.
                        workoutItems.add(WorkoutItem.parseItem(workoutJSON));
                    }
                }
                if (getBussinessListener() != null) {
                    getBussinessListener().onRequestComplete(this);
                }
            } catch (Exception e) {
                Log.e(TAG, "error: " + e.getMessage());
                // The failure goes through this class's requestError, which removes the id again
                // and notifies the listener.
                requestError(RequestError.REQUEST_ERROR, RequestError.getMessageError(RequestError.REQUEST_ERROR));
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
     * This is null until the first non-null response has been processed.
     */
    public ArrayList<WorkoutItem> getWorkoutItems() {
        return workoutItems;
    }

    public void setWorkoutItems(ArrayList<WorkoutItem> workoutItems) {
        this.workoutItems = workoutItems;
    }
}
