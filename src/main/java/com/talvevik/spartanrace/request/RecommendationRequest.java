/*
 * Requests recommended profiles for the current user and parses the response's "items" into
 * ProfileInfoItem objects. Callers read them through getProfileInfoItems after onRequestComplete.
 * The payload has only the type, the token and a request id. Completion clears the pending id,
 * rebuilds the list and notifies the listener. A parse failure is passed to requestError, which
 * clears the id and reports the error.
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

public class RecommendationRequest extends Request {

    private final String TAG = RecommendationRequest.class.getSimpleName();
    private ArrayList<ProfileInfoItem> profileInfoItems;

    @Override
    public JSONObject buildParam() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("type", RequestType.RECOMMENDATION);
            // No paging or filter fields are sent, so the server decides how many profiles come
            // back.
            requestObject.put("token", UserTokenManager.getInstance().getUserToken());
            addRequestId(requestObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "requestObject: " + requestObject);
        return requestObject;
    }

    @Override
    public void requestCompleted(JSONObject result) {
        // A null result leaves the request id registered and calls no listener.
        if (result != null) {
            try {
                ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
                // A fresh list on each response means earlier results are discarded.
                profileInfoItems = new ArrayList<>();
                // A missing or non-array "items" yields an empty list, and completion is still
                // reported.
                JSONArray jsonArray = result.optJSONArray("items");
                if (jsonArray != null) {
                    JSONObject jsonProfile;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonProfile = jsonArray.getJSONObject(i);
                        // A parse failure on any entry lands in the catch below; the list is left
                        // partial and the listener is told of an error.
                        profileInfoItems.add(ProfileInfoItem.parse(jsonProfile));
                    }
                }
                if (getBussinessListener() != null) {
                    getBussinessListener().onRequestComplete(this);
                }
            } catch (Exception e) {
                Log.e(TAG, "error: " + e.getMessage());
                // The parse failure becomes a generic REQUEST_ERROR, and its message comes from
                // RequestError.
                requestError(RequestError.REQUEST_ERROR, RequestError.getMessageError(RequestError.REQUEST_ERROR));
            }
        }
    }

    @Override
    public void requestError(int errCode, String errStr) {
        Log.e(TAG, "error: " + errCode);
        Log.e(TAG, "error: " + errStr);
        // If this runs after the catch above, the id was already removed at the start of
        // requestCompleted.
        ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
        if (getBussinessListener() != null) {
            getBussinessListener().onRequestError(this, errCode, errStr);
        }
    }


    /**
     * This is null until a non-null response has been processed.
     */
    public ArrayList<ProfileInfoItem> getProfileInfoItems() {
        return profileInfoItems;
    }

    public void setProfileInfoItems(ArrayList<ProfileInfoItem> profileInfoItems) {
        this.profileInfoItems = profileInfoItems;
    }
}
