/*
 * Edits an existing workout. buildParam sends the workout's id, name, description, start time,
 * type, slot count and the user token as an UPDATE_WORKOUT message. Three helpers pack the
 * address, coordinates and image URL into nested location, coordinates and image objects. The
 * constructor does not set workoutId, so it must be assigned before the request is built.
 * requestCompleted maps the reply's success field to the listener's complete or error callback,
 * and requestError forwards transport errors after removing the request id.
 */
package com.talvevik.spartanrace.request;

import android.util.Log;

import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestType;
import com.talvevik.spartanrace.network.ResponseMessageBackgroundWorker;
import com.talvevik.spartanrace.utils.UserTokenManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateWorkoutRequest extends Request {

    private String workoutName;
    private String workoutDesc;
    private String startDateTime;
    private String workoutType;
    /**
     * Sent as max_slots, with no bound checked.
     */
    private int maxSlot;

    private String address;
    private String addressName;
    private String city;
    private String state;
    private String country;
    private String zipCode;

    /**
     * Coordinates are held as double and sent with their fractional part.
     */
    private double lat;
    private double lon;

    private String fullImgUrl;
    /**
     * Public and left null by the constructor, so callers assign it directly.
     */
    public String workoutId;

    private final String TAG = UpdateWorkoutRequest.class.getSimpleName();

    public UpdateWorkoutRequest(String workoutName, String workoutDesc, String startDateTime, String workoutType,
                                int maxSlot, String address, String addressName, String city, String state,
                                String country, String zipCode, double lat, double lon, String fullImgUrl) {
        this.workoutName = workoutName;
        this.workoutDesc = workoutDesc;
        this.startDateTime = startDateTime;
        this.workoutType = workoutType;
        this.maxSlot = maxSlot;
        this.address = address;
        this.addressName = addressName;
        this.city = city;
        this.state = state;
        this.country = country;
        this.zipCode = zipCode;
        this.lat = lat;
        this.lon = lon;
        this.fullImgUrl = fullImgUrl;
    }

    @Override
    public JSONObject buildParam() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("type", RequestType.UPDATE_WORKOUT);
            // If workoutId is still null, put removes the key and the message carries no
            // workout_id.
            requestObject.put("workout_id", workoutId);
            requestObject.put("name", workoutName);
            requestObject.put("desc", workoutDesc);
            requestObject.put("start_datetime", startDateTime);
            requestObject.put("wtype", workoutType);
            requestObject.put("max_slots", maxSlot);
            // Each helper returns null when one of its puts fails, and putting null drops the key.
            // The message then lacks location, coordinates or image instead of failing as a whole.
            requestObject.put("location", buildLocationObject());
            requestObject.put("coordinates", buildLatlongObject());
            requestObject.put("image", buildImgObject());
            requestObject.put("token", UserTokenManager.getInstance().getUserToken());
            addRequestId(requestObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "requestObject: " + requestObject.optString("type"));
        return requestObject;
    }

    private JSONObject buildLocationObject() {
        JSONObject location = new JSONObject();
        try {
            // A null field is left out of location by put rather than being sent as null.
            location.put("address1", address);
            location.put("name", addressName);
            location.put("city", city);
            location.put("state", state);
            location.put("country", country);
            location.put("zip", zipCode);
        } catch (Exception e) {
            location = null;
        }
        return location;
    }

    /**
     * Builds the coordinates object from lat and lon.
     */
    private JSONObject buildLatlongObject() {
        // put rejects NaN and infinite doubles with JSONException. For example, lat = Double.NaN
        // makes this method return null, so buildParam sends no coordinates key at all.
        JSONObject result = new JSONObject();
        try {
            result.put("lat", lat);
            result.put("lon", lon);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    private JSONObject buildImgObject() {
        JSONObject result = new JSONObject();
        try {
            // A null fullImgUrl leaves the image object empty, {}, and that empty object is still
            // sent.
            result.put("full", fullImgUrl);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    @Override
    public void requestCompleted(JSONObject result) {
        if (result == null) {
            return;
        }
        try {
            ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
            Log.d(TAG, "completed: " + result);
            // Only a "success" of 1 counts as done; any other reply is reported as an error.
            if (getBussinessListener() != null) {
                // optInt returns 0 for a missing or non-numeric success, so such a reply becomes
                // an error with code -1 instead of throwing as getInt would.
                if (result.optInt("success") == 1)
                    getBussinessListener().onRequestComplete(this);
                else
                    getBussinessListener().onRequestError(this, -1, "Error when update workout");
            }
        } catch (Exception e) {
            // A throw from the listener's callback lands here and is only logged; requestError is
            // not called.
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
}
