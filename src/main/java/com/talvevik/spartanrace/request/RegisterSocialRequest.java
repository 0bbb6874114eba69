/*
 * Registers a user through a third-party sign-in. buildParam packs the sign-up fields, the device
 * token and the third-party token and type into a REG_USER message. requestCompleted turns the
 * reply's profile object into a saved UserLoginedInfo and then tells the business listener.
 * Errors, including any exception thrown while handling the reply, go through requestError, which
 * drops the request id from ResponseMessageBackgroundWorker and passes the code and message to the
 * listener. Apart from a null reply, every path removes the request id before the listener hears
 * of the outcome.
 */
package com.talvevik.spartanrace.request;

import com.talvevik.spartanrace.application.SpartanApp;
import com.talvevik.spartanrace.dataitem.UserLoginedInfo;
import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestError;
import com.talvevik.spartanrace.network.RequestType;
import com.talvevik.spartanrace.network.ResponseMessageBackgroundWorker;
import com.talvevik.spartanrace.utils.AmazonS3Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterSocialRequest extends Request {

    private String firstName;
    private String lastName;
    private String displayName;
    private String email;
    private String phone;
    private String password;
    private String deviceToken;
    private String _3rdToken;
    private String _3rdType;

    public RegisterSocialRequest(String firstName, String lastName, String displayName, String email, String phone,
                                 String password, String deviceToken, String _3rdToken, String _3rdType) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.displayName = displayName;
        this.email = email;
        this.phone = phone;
        this.password = password;
        this.deviceToken = deviceToken;
        this._3rdToken = _3rdToken;
        this._3rdType = _3rdType;
    }

    @Override
    public JSONObject buildParam() {
        JSONObject requestObject = new JSONObject();
        try {
            // Keys are fixed wire names. A null argument makes org.json's put remove that key, so
            // the message simply lacks it rather than carrying a null.
            requestObject.put("type", RequestType.REG_USER);
            requestObject.put("first_name", firstName);
            requestObject.put("last_name", lastName);
            requestObject.put("display_name", displayName);
            requestObject.put("email", email);
            requestObject.put("phone", phone);
            requestObject.put("password", password);
            requestObject.put("device_token", deviceToken);
            requestObject.put("3rd_token", _3rdToken);
            requestObject.put("3rd_type", _3rdType);
            // The id added here pairs with the removeRequestId(getRequestId()) calls in
            // requestCompleted and requestError.
            addRequestId(requestObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestObject;
    }

    @Override
    public void requestCompleted(JSONObject returnObject) {
        // A null reply returns at once: the request id stays registered and the listener is not
        // called.
        if (returnObject == null) return;
        try {
            // The id is removed before parsing begins. If parsing later fails, the catch calls
            // requestError, which removes it a second time.
            ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
            // A reply without a profile object still counts as success: nothing is saved, but the
            // listener gets onRequestComplete.
            JSONObject profileJson = returnObject.optJSONObject("profile");
            if (profileJson != null) {
                String userId = mJsonUtils.getString(profileJson, "user_id", "");
                String firstName = mJsonUtils.getString(profileJson, "first_name", "");
                String lastName = mJsonUtils.getString(profileJson, "last_name", "");
                String displayName = mJsonUtils.getString(profileJson, "display_name", "");
                String email = mJsonUtils.getString(profileJson, "email", "");
                String avatar = mJsonUtils.getString(profileJson, "avatar", "");
                String token = mJsonUtils.getString(profileJson, "token", "");
                String chatToken = mJsonUtils.getString(profileJson, "chat_token", "");
                // Each field falls back to the default passed here when missing; ver falls back to
                // 1.
                int ver = mJsonUtils.getInt(profileJson, "ver", 1);
                // The record is created for the returned user_id, and save is called once, after
                // every setter has run.
                UserLoginedInfo userLoginedInfo = UserLoginedInfo.createUserLoginedInfo(SpartanApp.getAppContext(), userId);
                userLoginedInfo.setFirstName(firstName);
                userLoginedInfo.setLastName(lastName);
                userLoginedInfo.setDisplayName(displayName);
                userLoginedInfo.setEmail(email);
                userLoginedInfo.setAvatarKey(avatar);
                // The raw S3 key is kept as avatarKey. The full URL is built only when
                // AmazonS3Utils.valid accepts the key; otherwise the stored avatar URL is empty.
                userLoginedInfo.setAvatar(AmazonS3Utils.valid(avatar) ? AmazonS3Utils.buildUrl(avatar).toString() : "");
                userLoginedInfo.setToken(token);
                // The reply's chat_token is what gets stored through setHerokuPassword.
                userLoginedInfo.setHerokuPassword(chatToken);
                userLoginedInfo.setVer(ver);
                userLoginedInfo.save(SpartanApp.getAppContext());
            }
            if (getBussinessListener() != null)
                getBussinessListener().onRequestComplete(this);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in the try block is reported as REQUEST_ERROR with its stock message,
            // including one thrown by the listener's onRequestComplete.
            requestError(RequestError.REQUEST_ERROR, RequestError.getMessageError(RequestError.REQUEST_ERROR));
        }
    }

    @Override
    public void requestError(int errorCode, String errorMessage) {
        ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
        if (getBussinessListener() != null)
            getBussinessListener().onRequestError(this, errorCode, errorMessage);
    }
}
