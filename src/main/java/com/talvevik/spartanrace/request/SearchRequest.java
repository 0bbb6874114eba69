/*
 * Runs a typed, paged search. buildParam sends the term, search type, page, size and user token as
 * a SEARCH message. requestCompleted fills one result list, chosen by the search type, and then
 * notifies the business listener. PEOPLE replies fill profileInfoItems, WORKOUT and MEETUP replies
 * fill workoutItems, and for any other type, ALL included, neither list is built. Callers read
 * results through the getters after onRequestComplete. Until a matching reply arrives, the getter
 * returns null.
 */
package com.talvevik.spartanrace.request;

import android.util.Log;

import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestType;
import com.talvevik.spartanrace.network.ResponseMessageBackgroundWorker;
import com.talvevik.spartanrace.utils.UserTokenManager;
import com.talvevik.spartanraces.dbprovier.item.ProfileInfoItem;
import com.talvevik.spartanraces.dbprovier.item.WorkoutItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchRequest extends Request {

    /**
     * Retained only in source, so it has no members and leaves nothing in the class file.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SearchType {
    }

    /**
     * These constants are the stype values sent to the server, and requestCompleted compares
     * searchType against them with equals.
     */
    public static final String MEETUP = "meetup";

    public static final String PEOPLE = "user";

    public static final String WORKOUT = "workout";

    public static final String ALL = "all";

    private int page;
    private int size;
    public String keyword = "";
    private String term = "";
    private String searchType = "";

    private ArrayList<ProfileInfoItem> profileInfoItems;
    private ArrayList<WorkoutItem> workoutItems;

    private final String TAG = SearchRequest.class.getSimpleName();

    /**
     * searchType must be non-null, because requestCompleted calls equals on it.
     */
    public SearchRequest(String searchType, int page, int size, String term) {
        this.page = page;
        this.size = size;
        this.term = term;
        this.searchType = searchType;
    }

    @Override
    public JSONObject buildParam() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("type", RequestType.SEARCH);
            requestObject.put("token", UserTokenManager.getInstance().getUserToken());
            requestObject.put("term", term);
            requestObject.put("stype", searchType);
            // page and size are sent as given; no range is checked here.
            requestObject.put("page", page);
            requestObject.put("size", size);
            addRequestId(requestObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "requestObject: " + requestObject.optString("type"));
        return requestObject;
    }

    @Override
    public void requestCompleted(JSONObject result) {
        if (result == null) {
            return;
        }
        try {
            ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
            // Each completed PEOPLE reply makes a fresh list that replaces any earlier one. A
            // missing items array leaves the list empty rather than null.
            if (searchType.equals(PEOPLE)) {
                profileInfoItems = new ArrayList<>();
                JSONArray jsonArray = result.optJSONArray("items");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getJSONObject throws if an entry is not an object. The catch then only
                        // logs, so the listener is never told and the list keeps the entries
                        // parsed before the failure.
                        JSONObject itemJson = jsonArray.getJSONObject(i);
                        profileInfoItems.add(ProfileInfoItem.parse(itemJson));
                    }
                }
            } else if (searchType.equals(WORKOUT) || searchType.equals(MEETUP)) {
                workoutItems = new ArrayList<>();
                JSONArray jsonArray = result.optJSONArray("items");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject itemJson = jsonArray.getJSONObject(i);
                        workoutItems.add(WorkoutItem.parseItem(itemJson));
                    }
                }
            }
            if (getBussinessListener() != null) {
                getBussinessListener().onRequestComplete(this);
            }
        } catch (Exception e) {
            // Unlike requestError, a parse failure here is only logged; the request id was already
            // removed above.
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

    public ArrayList<ProfileInfoItem> getProfileInfoItems() {
        return profileInfoItems;
    }

    public void setProfileInfoItems(ArrayList<ProfileInfoItem> profileInfoItems) {
        this.profileInfoItems = profileInfoItems;
    }

    public ArrayList<WorkoutItem> getWorkoutItems() {
        return workoutItems;
    }

    public void setWorkoutItems(ArrayList<WorkoutItem> workoutItems) {
        this.workoutItems = workoutItems;
    }
}
