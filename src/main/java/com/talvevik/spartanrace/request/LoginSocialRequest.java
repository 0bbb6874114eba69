/*
 * Logs a user in with a third-party account token and builds a UserLoginedInfo from the returned
 * profile. buildParam sends the LOGIN_SOCIAL_USER type, email, third-party token and type, device
 * token, VER_API and a request id. requestCompleted reads the profile through mJsonUtils with
 * defaults, turns the avatar key into a URL through AmazonS3Utils, and decrypts the chat token
 * when VER_API is 1.1. It then notifies the listener. Any exception during this is reported
 * through requestError as REQUEST_ERROR.
 */
package com.talvevik.spartanrace.request;

import com.talvevik.spartanrace.application.SpartanApp;
import com.talvevik.spartanrace.dataitem.UserLoginedInfo;
import com.talvevik.spartanrace.helper.AESCrypt;
import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestError;
import com.talvevik.spartanrace.network.RequestType;
import com.talvevik.spartanrace.network.ResponseMessageBackgroundWorker;
import com.talvevik.spartanrace.utils.AmazonS3Utils;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginSocialRequest extends Request {
    private String email;
    /**
     * Third-party token and type, sent under the keys 3rd_token and 3rd_type; nothing here checks
     * their values.
     */
    private String rd_token;
    private String rd_type;
    private String deviceToken;
    private UserLoginedInfo userLoginedInfo;
    public LoginSocialRequest(String email, String rdToken, String rdType, String deviceToken) {
        this.email = email;
        this.rd_token = rdToken;
        this.rd_type = rdType;
        this.deviceToken = deviceToken;
    }

    @Override
    public JSONObject buildParam() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("type", RequestType.LOGIN_SOCIAL_USER);
            requestObject.put("email", email);
            requestObject.put("3rd_token", rd_token);
            requestObject.put("3rd_type", rd_type);
            requestObject.put("device_token", deviceToken);
            requestObject.put("ver", VER_API);
            addRequestId(requestObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestObject;
    }

    @Override
    public void requestCompleted(JSONObject response) {
        // A null response returns with the request id still registered and no callback.
        if(response == null){
            return;
        }
        try {
            ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
            JSONObject pro = response.optJSONObject("profile");
            if (pro != null) {
                // Missing or unconvertible fields fall back to empty strings, and ver falls back
                // to 1.
                String userId = mJsonUtils.getString(pro, "user_id", "");
                String firstName = mJsonUtils.getString(pro, "first_name", "");
                String lastName = mJsonUtils.getString(pro, "last_name", "");
                String displayName = mJsonUtils.getString(pro, "display_name", "");
                String email = mJsonUtils.getString(pro, "email", "");
                String avatar = mJsonUtils.getString(pro, "avatar", "");
                String token = mJsonUtils.getString(pro, "token", "");
                String chatToken = mJsonUtils.getString(pro, "chat_token", "");
                mJsonUtils.getString(pro, "chat_jid", "");
                int ver = mJsonUtils.getInt(pro, "ver", 1);

                // The user id is only passed to createUserLoginedInfo; no separate setUserId call
                // follows here.
                userLoginedInfo= UserLoginedInfo.createUserLoginedInfo(SpartanApp.getAppContext(), userId);
                userLoginedInfo.setFirstName(firstName);
                userLoginedInfo.setLastName(lastName);
                userLoginedInfo.setDisplayName(displayName);
                userLoginedInfo.setEmail(email);
                userLoginedInfo.setAvatarKey(avatar);
                // The avatar key is kept as received, and the avatar becomes the URL built from
                // it. When buildUrl returns null, the avatar is left unset.
                URL imageURl = AmazonS3Utils.buildUrl(avatar);
                if (imageURl != null) {
                    userLoginedInfo.setAvatar(imageURl.toString());
                }
                userLoginedInfo.setToken(token);
                // Under VER_API 1.1 the chat token is decrypted before setHerokuPassword; any
                // exception from decrypt lands in the catch below.
                if(VER_API.equals("1.1")){
                    userLoginedInfo.setHerokuPassword(AESCrypt.decrypt(chatToken));
                }else {
                    userLoginedInfo.setHerokuPassword(chatToken);
                }
                userLoginedInfo.setVer(ver);
            }
            // The listener is called even without a profile, leaving userLoginedInfo null; an
            // exception above is reported as an error instead.
            if(getBussinessListener() != null){
                getBussinessListener().onRequestComplete(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Turns any parse or decrypt exception into a generic REQUEST_ERROR. When the failure
            // came after the start of the try, the request id was already removed there, and
            // requestError removes it again before calling onRequestError.
            requestError(RequestError.REQUEST_ERROR, RequestError.getMessageError(RequestError.REQUEST_ERROR));
        }
    }

    @Override
    public void requestError(int errorCode, String errorMsg) {
        // Shared by server errors and the catch above; it does no logging and only clears the id
        // and forwards the error.
        ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
        if(getBussinessListener() != null){
            getBussinessListener().onRequestError(this, errorCode, errorMsg);
        }
    }

    public UserLoginedInfo getUserLoginedInfo() {
        return userLoginedInfo;
    }

    public void setUserLoginedInfo(UserLoginedInfo userLoginedInfo) {
        this.userLoginedInfo = userLoginedInfo;
    }
}
