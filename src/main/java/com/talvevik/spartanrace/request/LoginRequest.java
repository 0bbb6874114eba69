/*
 * Logs a user in with email and password and builds a UserLoginedInfo from the returned profile.
 * buildParam sends the LOGIN_USER type, email, password, device token, the VER_API version and a
 * request id. requestCompleted reads the profile fields through mJsonUtils with defaults and
 * copies them into userLoginedInfo. For any non-null response it calls onRequestComplete even when
 * parsing fails, so the listener must check getUserLoginedInfo for null to tell failure from
 * success.
 */
package com.talvevik.spartanrace.request;

import com.talvevik.spartanrace.application.SpartanApp;
import com.talvevik.spartanrace.dataitem.UserLoginedInfo;
import com.talvevik.spartanrace.helper.AESCrypt;
import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestType;
import com.talvevik.spartanrace.network.ResponseMessageBackgroundWorker;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends Request {

    private String email;
    private String password;
    private String deviceToken;
    private UserLoginedInfo userLoginedInfo;


    public LoginRequest(String email, String password, String deviceToken) {
        this.email = email;
        this.password = password;
        this.deviceToken = deviceToken;
    }

    @Override
    public JSONObject buildParam() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("type", RequestType.LOGIN_USER);
            requestObject.put("email", email);
            // When VER_API is 1.1 the password is encrypted with AESCrypt; with any other value it
            // goes into the request as given.
            if(VER_API.equals("1.1")){
                String aesPassword = AESCrypt.encrypt(password);
                requestObject.put("password", aesPassword);
            }else {
                requestObject.put("password", password);
            }
            requestObject.put("device_token", deviceToken);
            // Sends the same VER_API value that chose the password branch above.
            requestObject.put("ver", VER_API);
            addRequestId(requestObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return requestObject;
    }

    @Override
    public void requestCompleted(JSONObject response) {
        // A null response returns without removing the request id or notifying the listener.
        if(response == null){
            return;
        }
        try {
            ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
            // With no profile object, userLoginedInfo keeps its earlier value, which is null on a
            // fresh request, and the listener is still told the request completed.
            JSONObject pro = response.optJSONObject("profile");
            if (pro != null) {

                // Each string falls back to an empty string, and ver falls back to 1, when it is
                // absent or cannot be converted, so a partial profile still produces an object.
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

                userLoginedInfo = UserLoginedInfo.createUserLoginedInfo(SpartanApp.getAppContext(), userId);
                userLoginedInfo.setUserId(userId);
                userLoginedInfo.setFirstName(firstName);
                userLoginedInfo.setLastName(lastName);
                userLoginedInfo.setDisplayName(displayName);
                userLoginedInfo.setEmail(email);
                // The raw avatar value is stored both as the key here and as the avatar below; no
                // URL is built from it.
                userLoginedInfo.setAvatarKey(avatar);
                userLoginedInfo.setToken(token);

                // This mirrors the request side: under 1.1 the chat token is passed through
                // AESCrypt.decrypt before setHerokuPassword, and otherwise it is stored as
                // received.
                if(VER_API.equals("1.1")){
                    userLoginedInfo.setHerokuPassword(AESCrypt.decrypt(chatToken));
                }else {
                    userLoginedInfo.setHerokuPassword(chatToken);
                }
                userLoginedInfo.setVer(ver);
                userLoginedInfo.setAvatar(avatar);
            }

        } catch (Exception e) {
            // Any exception, including one from decrypt, clears the result, so the listener sees
            // null rather than a half-filled object. The completion callback below still runs.
            userLoginedInfo = null;
        }
        if(getBussinessListener() != null){
            getBussinessListener().onRequestComplete(this);
        }
    }

    @Override
    public void requestError(int errorCode, String errorMsg) {
        // Clears the pending id and forwards the error; nothing is logged here.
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
