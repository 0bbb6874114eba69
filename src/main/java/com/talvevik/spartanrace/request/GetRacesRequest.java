/*
 * Sends a request for one page of races, ten per page, without a user token, and on completion
 * only logs the response before notifying the business listener. No race data is parsed or stored,
 * so the listener receives just this request object. Both paths first remove the request id from
 * the shared ResponseMessageBackgroundWorker.
 */
package com.talvevik.spartanrace.request;

import android.util.Log;

import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestType;
import com.talvevik.spartanrace.network.ResponseMessageBackgroundWorker;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRacesRequest extends Request {
    private int page;
    private int size;
    private final String TAG = GetRacesRequest.class.getSimpleName();

    public GetRacesRequest(int page) {
        this.page = page;
        this.size = 10;
    }

    @Override
    public JSONObject buildParam() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", RequestType.GET_RACES);
            jsonObject.put("page", page);
            jsonObject.put("size", size);
            addRequestId(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs the whole request object, where the other requests log only the type; no token is
        // added here.
        Log.d(TAG, "requestObject: " + jsonObject);
        return jsonObject;
    }

    @Override
    public void requestCompleted(JSONObject object) {
        // A null response is ignored, with no id removal and no listener call.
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
    public void requestError(int errorCode, String message) {
        Log.e(TAG, "error: " + errorCode);
        Log.e(TAG, "error: " + message);
        ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
        if (getBussinessListener() != null) {
            getBussinessListener().onRequestError(this, errorCode, message);
        }
    }
}
