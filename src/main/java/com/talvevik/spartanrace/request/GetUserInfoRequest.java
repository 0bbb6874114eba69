/*
 * Fetches profile info for one or more users by id. The constructor joins the ids into a
 * comma-separated string, and buildParam sends it with the GET_INFO type, the current user token
 * and a request id. requestCompleted parses the response's items array into ProfileInfoItem
 * objects and then notifies the business listener. The listener reads the result through
 * getListInfo.
 */
package com.talvevik.spartanrace.request;

import android.util.Log;

import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestType;
import com.talvevik.spartanrace.network.ResponseMessageBackgroundWorker;
import com.talvevik.spartanrace.utils.UserTokenManager;
import com.talvevik.spartanraces.dbprovier.item.ProfileInfoItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoRequest extends Request{
    /**
     * Comma-separated id list sent as uids; it stays empty when the constructor gets null or an
     * empty array.
     */
    private String uids = "";
    /**
     * Filled by requestCompleted; items are appended, so a second completion on the same instance
     * adds to the earlier ones.
     */
    private List<ProfileInfoItem> listInfo = new ArrayList<>();
    private final String TAG = GetUserInfoRequest.class.getSimpleName();
    public GetUserInfoRequest(String[] uuid) {
        if(uuid == null) {
            uids = "";
            return;
        }
        // A comma follows each id but the last, so {"a","b","c"} gives "a,b,c"; a null element is
        // concatenated as the text null.
        for(int i=0; i< uuid.length; i++){
            if (i != uuid.length -1)
                uids = uids + uuid[i] + ",";
            else uids = uids + uuid[i];
        }
    }

    public List<ProfileInfoItem> getListInfo() {
        return listInfo;
    }

    @Override
    public JSONObject buildParam() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("type", RequestType.GET_INFO);
            requestObject.put("uids", uids);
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
        // A null response returns without removing the request id or calling either listener
        // callback.
        if (response == null) {
            return;
        }
        try {
            ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
            Log.d(TAG, "completed: " + response);
            // A missing or non-array items value gives null here, the list stays empty and the
            // listener is still told the request completed.
            JSONArray arr = response.optJSONArray("items");
            if(arr != null){
                for (int i = 0; i < arr.length(); i++){
                    ProfileInfoItem item = ProfileInfoItem.parse(arr.getJSONObject(i));
                    listInfo.add(item);
                }
            }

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
