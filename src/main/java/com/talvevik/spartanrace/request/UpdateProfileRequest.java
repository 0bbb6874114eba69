/*
 * Sends edited profile fields to the server. buildParam wraps the user token and an info array in
 * an UPDATE_INFO message. buildUserInfoArray copies the profile item's fields into the single
 * object of that array. requestCompleted turns the reply's success field into the listener's
 * complete or error callback. requestError forwards transport errors after removing the request
 * id.
 */
package com.talvevik.spartanrace.request;

import android.util.Log;

import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestType;
import com.talvevik.spartanrace.network.ResponseMessageBackgroundWorker;
import com.talvevik.spartanrace.utils.UserTokenManager;
import com.talvevik.spartanraces.dbprovier.item.ProfileInfoItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProfileRequest extends Request {

    /**
     * Read only when buildParam runs, so the item's fields at that moment are what get sent.
     */
    private ProfileInfoItem userInfoModel;
    private final String TAG = UpdateProfileRequest.class.getSimpleName();

    public UpdateProfileRequest(ProfileInfoItem userInfoModel) {
        this.userInfoModel = userInfoModel;
    }

    @Override
    public JSONObject buildParam() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("type", RequestType.UPDATE_INFO);
            requestObject.put("token", UserTokenManager.getInstance().getUserToken());
            // The profile travels as an array holding one object, not as a bare object.
            requestObject.put("info", buildUserInfoArray());
            addRequestId(requestObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "requestObject: " + requestObject.optString("type"));
        return requestObject;
    }

    private JSONArray buildUserInfoArray() {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("display_name", userInfoModel.getDisplayName());
            jsonObject.put("avatar_url", userInfoModel.getAvatarUrl());
            jsonObject.put("first_name", userInfoModel.getFirstName());
            jsonObject.put("last_name", userInfoModel.getLastName());
            // Sex is sent as the value field of the item's sex. If getSex returns null, this line
            // throws and the catch below handles it.
            jsonObject.put("sex", userInfoModel.getSex().value);
            jsonObject.put("status", userInfoModel.getStatus());
            jsonObject.put("birthday", userInfoModel.getBirthDay());
            // The object is put into the array only after every field is set. An exception on any
            // field therefore leaves the array empty, and buildParam still sends it.
            jsonArray.put(jsonObject);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return jsonArray;
    }

    @Override
    public void requestCompleted(JSONObject result) {
        if (result == null) {
            return;
        }
        try {
            ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
            Log.d(TAG, "completed: " + result);
            if (getBussinessListener() != null) {
                // getInt throws on a missing or non-numeric success, which goes to the catch and
                // leaves the listener uncalled. Any number other than 1 is reported as an error
                // with code -1.
                if(result.getInt("success") == 1)
                    getBussinessListener().onRequestComplete(this);
                else
                    getBussinessListener().onRequestError(this,-1,"Error when update profile");
            }
        } catch (Exception e) {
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
