/*
 * Builds the JSON body that asks the server to create a workout, and handles the reply. buildParam
 * puts the scalar fields and three nested objects, for location, coordinates and images. It also
 * adds the current user token and a request id. Both requestCompleted and requestError remove that
 * id from ResponseMessageBackgroundWorker and then call the business listener, if one is set. The
 * reply content is only logged and is not kept.
 */
package com.talvevik.spartanrace.request;

import android.util.Log;

import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestType;
import com.talvevik.spartanrace.network.ResponseMessageBackgroundWorker;
import com.talvevik.spartanrace.utils.UserTokenManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateWorkoutRequest extends Request {
    private final String TAG = CreateWorkoutRequest.class.getSimpleName();
    private String workoutName, workoutDesc, workoutType, host, startDateTime, endDateTime, address, addressName, city, state, country, zipCode;
    private int maxSlot;
    private boolean allDay;
    private double lat, lon;
    private String fullImgUrl, mediumImg, thumbImg;

    public CreateWorkoutRequest(String workoutName, String workoutDesc, String workoutType, String host, boolean allDay, String startDateTime, String endDateTime, int maxSlot, String address, double lat, double lon, String fullImgUrl, String mediumImg, String thumbImg) {
        this.workoutName = workoutName;
        this.workoutDesc = workoutDesc;
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
        this.workoutType = workoutType;
        this.maxSlot = maxSlot;
        this.address = address;
        // The constructor takes no parameters for these location parts, so name, city, state,
        // country and zip are always sent as empty strings.
        this.addressName = "";
        this.city = "";
        this.state = "";
        this.country = "";
        this.zipCode = "";
        this.lat = lat;
        this.lon = lon;
        this.host = host;
        this.allDay = allDay;
        this.fullImgUrl = fullImgUrl;
        this.mediumImg = mediumImg;
        this.thumbImg = thumbImg;
    }

    @Override
    public JSONObject buildParam() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("type", RequestType.CREATE_WORKOUT);
            requestObject.put("name", workoutName);
            requestObject.put("description", workoutDesc);
            requestObject.put("start_datetime", startDateTime);
            requestObject.put("end_datetime", endDateTime);
            requestObject.put("wtype", workoutType);
            requestObject.put("max_slots", maxSlot);
            requestObject.put("host", host);
            // The flag is sent as a number: true becomes 1 and false becomes 0.
            requestObject.put("all_day", allDay ? 1 : 0);
            // Each builder returns null when it fails. org.json's put with a null value removes
            // the key, so that block is then left out of the request.
            requestObject.put("location", buildLocationObject());
            requestObject.put("coordinates", buildLatlongObject());
            requestObject.put("image", buildImgObject());
            requestObject.put("token", UserTokenManager.getInstance().getUserToken());
            addRequestId(requestObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // the request carries the user token, so only its type is logged
        Log.d(TAG, "requestObject: " + requestObject.optString("type"));
        return requestObject;
    }

    private JSONObject buildLocationObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("address1", address);
            jsonObject.put("name", addressName);
            jsonObject.put("city", city);
            jsonObject.put("state", state);
            jsonObject.put("country", country);
            jsonObject.put("zip", zipCode);
        } catch (Exception e) {
            jsonObject = null;
        }
        return jsonObject;
    }

    private JSONObject buildLatlongObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.put rejects a NaN or infinite double with JSONException. For example, a
            // lat of NaN makes buildLatlongObject return null, and "coordinates" is then left out.
            jsonObject.put("lat", lat);
            jsonObject.put("lon", lon);
        } catch (Exception e) {
            jsonObject = null;
        }
        return jsonObject;
    }

    private JSONObject buildImgObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("full", fullImgUrl);
            jsonObject.put("medium", mediumImg);
            jsonObject.put("thumbnail", thumbImg);
        } catch (Exception e) {
            jsonObject = null;
        }
        return jsonObject;
    }

    @Override
    public void requestCompleted(JSONObject object) {
        if (object != null) {
            try {
                ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
                Log.d(TAG, "completed: " + object);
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
        // The id is removed before the listener runs, on the error path as on the success path.
        ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
        if (getBussinessListener() != null) {
            getBussinessListener().onRequestError(this, error, strError);
        }
    }
}
