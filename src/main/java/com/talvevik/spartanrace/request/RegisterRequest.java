/*
 * Creates a new user account and, on success, stores the returned profile as the logged-in user.
 * buildParam sends the given names, email, device token and optional social type. It adds fixed
 * blank defaults for the avatar, sex, birthday, status and level, plus an AES-encrypted password
 * that is random when none is given. requestCompleted reads "profile", fills a UserLoginedInfo,
 * resolves the avatar key to a URL through AmazonS3Utils, decrypts the chat token, saves the
 * record and then notifies the listener. getUserLoginedInfo returns the stored object.
 */
package com.talvevik.spartanrace.request;

import android.text.TextUtils;
import android.util.Log;

import com.talvevik.spartanrace.application.SpartanApp;
import com.talvevik.spartanrace.dataitem.UserLoginedInfo;
import com.talvevik.spartanrace.helper.AESCrypt;
import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestError;
import com.talvevik.spartanrace.network.RequestType;
import com.talvevik.spartanrace.network.ResponseMessageBackgroundWorker;
import com.talvevik.spartanrace.utils.AmazonS3Utils;
import com.talvevik.spartanrace.utils.Utils;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterRequest extends Request {
    private String firstName, lastName, displayName, email, phone, socialType;
    private String password, deviceToken;
    private UserLoginedInfo userLoginedInfo;


    /**
     * RegisterRequest
     *
     * @param firstName, lastName, displayName, email, phone , String password
     */
    public RegisterRequest(String firstName, String lastName, String displayName, String email, String phone, String password, String deviceToken, String socialType) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.displayName = displayName;
        this.email = email;
        this.phone = phone;
        this.password = password;
        this.deviceToken = deviceToken;
        this.socialType = socialType;
    }


    @Override
    public JSONObject buildParam() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("type", RequestType.REG_USER);
            // VER_API comes from the Request base class and also controls how passwords and chat
            // tokens are handled below.
            requestObject.put("ver", VER_API);
            requestObject.put("first_name", firstName);
            requestObject.put("last_name", lastName);
            requestObject.put("display_name", displayName);
            requestObject.put("email", email);
            // The avatar, sex, birthday, status and level are sent as fixed blank or zero values;
            // registration collects none of them.
            requestObject.put("avatar", "");
            requestObject.put("sex", 0);
            requestObject.put("birthday", "");
            requestObject.put("status", "");
            requestObject.put("device_token", deviceToken);
            requestObject.put("level", 0);
            // social_type is left out entirely when it is null or empty.
            if (!TextUtils.isEmpty(socialType)) {
                requestObject.put("social_type", socialType);
            }


            // VER_API is "1.1", so this is always true and the else branch with the plain password
            // never runs.
            if (VER_API.equals("1.1")) {
                // A null or empty password is replaced by a random 10-character string from
                // Utils.randomString before encryption, so the field is never empty.
                if (TextUtils.isEmpty(password)) {
                    requestObject.put("password", AESCrypt.encrypt(Utils.randomString(10)));
                } else {
                    requestObject.put("password", AESCrypt.encrypt(password));
                }
            } else {
                if (TextUtils.isEmpty(password)) {
                    requestObject.put("password", Utils.randomString(10));
                } else {
                    requestObject.put("password", password);
                }
            }
            addRequestId(requestObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the other requests, this payload is not logged, so the encrypted password stays
        // out of the logs.
        return requestObject;
    }

    @Override
    public void requestCompleted(JSONObject result) {
        // The try covers parsing, decryption and saving, so any failure in them ends in
        // requestError.
        try {
            // A null result leaves the request id registered and calls no listener; an exception
            // is reported as an error.
            if (result != null) {
                ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());

                // Without a "profile" object nothing is stored and userLoginedInfo stays null, but
                // completion is still reported.
                JSONObject profileObject = result.optJSONObject("profile");
                if (profileObject != null) {
                    // Store user info
                    String mUserId = mJsonUtils.getString(profileObject, "user_id", "");
                    String mFirstName = mJsonUtils.getString(profileObject, "first_name", "");
                    String mLastName = mJsonUtils.getString(profileObject, "last_name", "");
                    String mDisplayName = mJsonUtils.getString(profileObject, "display_name", "");
                    String mEmail = mJsonUtils.getString(profileObject, "email", "");
                    String avatarKey = mJsonUtils.getString(profileObject, "avatar", "");
                    String mToken = mJsonUtils.getString(profileObject, "token", "");
                    String pass = mJsonUtils.getString(profileObject, "chat_token", "");
                    // Each missing string field defaults to "", and a missing "ver" defaults to 1.
                    int ver = mJsonUtils.getInt(profileObject, "ver", 1);

                    userLoginedInfo = UserLoginedInfo.createUserLoginedInfo(SpartanApp.getAppContext(), mUserId);
                    userLoginedInfo.setFirstName(mFirstName);
                    userLoginedInfo.setLastName(mLastName);
                    userLoginedInfo.setDisplayName(mDisplayName);
                    userLoginedInfo.setEmail(mEmail);
                    userLoginedInfo.setAvatarKey(avatarKey);
                    // Only a non-empty key is resolved; if buildUrl returns null the avatar is
                    // stored as "", and with an empty key setAvatar is never called.
                    if (!TextUtils.isEmpty(avatarKey)) {
                        URL avatarUrl = AmazonS3Utils.buildUrl(avatarKey);
                        userLoginedInfo.setAvatar(avatarUrl != null ? avatarUrl.toString() : "");
                    }
                    userLoginedInfo.setToken(mToken);

                    if (VER_API.equals("1.1")) {
                        // chat_token comes back encrypted and is decrypted before storing; if
                        // decryption throws, nothing is saved and the listener gets an error.
                        pass = AESCrypt.decrypt(pass);
                    }

                    // The value stored is the decrypted chat_token when VER_API is "1.1", and the
                    // raw one otherwise.
                    userLoginedInfo.setHerokuPassword(pass);
                    userLoginedInfo.setVer(ver);


                    // save
                    userLoginedInfo.save(SpartanApp.getAppContext());
                }
                // The listener runs only after the save, so it can read the stored user at once,
                // but it must handle a null getUserLoginedInfo when the profile was absent.
                if (getBussinessListener() != null) {
                    getBussinessListener().onRequestComplete(this);
                }
            }
        } catch (Exception e) {
            Log.e(RegisterRequest.class.getSimpleName(), "error: " + e.getMessage());
            // Failures reach the listener as the generic REQUEST_ERROR; the cause appears only in
            // the log.
            requestError(RequestError.REQUEST_ERROR, RequestError.getMessageError(RequestError.REQUEST_ERROR));
        }
    }

    @Override
    public void requestError(int errCode, String errStr) {
        // Unlike the other requests, this error path does not log the code or message.
        ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
        if (getBussinessListener() != null) {
            getBussinessListener().onRequestError(this, errCode, errStr);
        }
    }

    /**
     * This is null until a response containing a "profile" object has been processed.
     */
    public UserLoginedInfo getUserLoginedInfo() {
        return userLoginedInfo;
    }

    public void setUserLoginedInfo(UserLoginedInfo userLoginedInfo) {
        this.userLoginedInfo = userLoginedInfo;
    }
}
