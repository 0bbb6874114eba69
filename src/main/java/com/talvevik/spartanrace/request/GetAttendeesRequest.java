/*
 * Fetches one page of a workout's attendees, sending the workout id, page number, page size and
 * user token. A successful reply is parsed into a list of ProfileInfoItem, and the listener reads
 * it through getProfileInfoItems after onRequestComplete. If a reply cannot be parsed, the request
 * goes down the error path instead, so the listener gets onRequestError.
 */
package com.talvevik.spartanrace.request;

import android.util.Log;

import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestError;
import com.talvevik.spartanrace.network.RequestType;
import com.talvevik.spartanrace.network.ResponseMessageBackgroundWorker;
import com.talvevik.spartanrace.utils.UserTokenManager;
import com.talvevik.spartanraces.dbprovier.item.ProfileInfoItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAttendeesRequest extends Request {
    private final String TAG = GetAttendeesRequest.class.getSimpleName();
    private String workoutId;
    /**
     * The value 1 is always replaced by the constructor argument.
     */
    private int page = 1;
    private int size;
    private ArrayList<ProfileInfoItem> profileInfoItems;

    public GetAttendeesRequest(String workoutId, int page) {
        this.workoutId = workoutId;
        this.page = page;
        // The page size is fixed at 10 per request. For example, page 3 asks for attendees 21 to
        // 30 if the server counts pages from 1.
        this.size = 10;
    }

    @Override
    public JSONObject buildParam() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("type", RequestType.GET_ATTENDEES);
            requestObject.put("workout_id", workoutId);
            requestObject.put("page", page);
            requestObject.put("size", size);
            requestObject.put("token", UserTokenManager.getInstance().getUserToken());
            addRequestId(requestObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // the request carries the user token, so only its type is logged
        Log.d(TAG, "requestObject: " + requestObject.optString("type"));
        return requestObject;
    }

    /**
     * The attendees of the "items" array are kept for getProfileInfoItems.
     */
    @Override
    public void requestCompleted(JSONObject object) {
        if (object != null) {
            try {
                ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
                Log.d(TAG, "completed: " + object);
                // The list is created anew for each reply. Before any reply it is null, and that
                // is what the getter returns.
                profileInfoItems = new ArrayList<>();
                JSONArray items = object.optJSONArray("items");
                // A missing or non-array "items" gives optJSONArray a null, which leaves the list
                // empty.
                for (int i = 0; items != null && i < items.length(); i++) {
                    profileInfoItems.add(ProfileInfoItem.parse(items.getJSONObject(i)));
                }
                if (getBussinessListener() != null) {
                    getBussinessListener().onRequestComplete(this);
                }
            } catch (Exception e) {
                Log.e(TAG, "error: " + e.getMessage());
                // An item that fails to parse turns the whole reply into REQUEST_ERROR.
                // requestError then removes the id a second time, and the listener gets
                // onRequestError instead of the partial list.
                requestError(RequestError.REQUEST_ERROR, RequestError.getMessageError(RequestError.REQUEST_ERROR));
            }
        }
    }

    @Override
    public void requestError(int error, String strError) {
        Log.e(TAG, "error: " + error);
        Log.e(TAG, "error: " + strError);
        ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
        if (getBussinessListener() != null) {
            getBussinessListener().onRequestError(this, error, strError);
        }
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<ProfileInfoItem> getProfileInfoItems() {
        return profileInfoItems;
    }
}
