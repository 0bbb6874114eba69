/*
 * Asks the server to reset the password for an email address. The request carries no user token.
 * The reply's "success" field equal to 1 becomes isSuccess.
 */
package com.talvevik.spartanrace.request;

import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestType;
import com.talvevik.spartanrace.network.ResponseMessageBackgroundWorker;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordRequest extends Request {
    private String email;
    private boolean isSuccess;

    public ForgotPasswordRequest(String email) {
        this.email = email;
    }

    @Override
    public JSONObject buildParam() {
        JSONObject object = new JSONObject();
        try {
            object.put("type", RequestType.RESET_PASS);
            object.put("email", email);
            addRequestId(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public void requestCompleted(JSONObject object) {
        if(object != null) {
            try {
                ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
                // Unlike the other requests, a missing or bad "success" field is caught here. The
                // listener below is still called, with isSuccess left false.
                setSuccess(object.getInt("success") == 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (getBussinessListener() != null) {
                getBussinessListener().onRequestComplete(this);
            }
        }
    }

    @Override
    public void requestError(int error, String strError) {
        // Nothing is logged on this path; the id is removed and the listener gets the error code
        // and text.
        ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
        if (getBussinessListener() != null) {
            getBussinessListener().onRequestError(this, error, strError);
        }
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
