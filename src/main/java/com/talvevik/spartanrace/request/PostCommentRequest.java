/*
 * Posts a comment on a feed item and turns the server's "success" flag into a listener callback.
 * buildParam builds the JSON payload with the current user token and a request id. The network
 * layer then calls either requestCompleted or requestError. Each removes the request id from
 * ResponseMessageBackgroundWorker before it notifies the business listener, if one is set; the
 * completion path does this only when the result is non-null.
 */
package com.talvevik.spartanrace.request;

import android.util.Log;

import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestType;
import com.talvevik.spartanrace.network.ResponseMessageBackgroundWorker;
import com.talvevik.spartanrace.utils.UserTokenManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PostCommentRequest extends Request {
    private String feedId, commentContent;
    private final String TAG = PostCommentRequest.class.getSimpleName();

    @Override
    public JSONObject buildParam() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("type", RequestType.POST_COMMENT);
            requestObject.put("feed_id", feedId);
            // org.json drops a key whose value is null, so a null comment or feed id leaves that
            // field out of the payload.
            requestObject.put("content", commentContent);
            // The token is read when buildParam runs, not when the request is constructed.
            requestObject.put("token", UserTokenManager.getInstance().getUserToken());
            addRequestId(requestObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "requestObject: " + requestObject);
        return requestObject;
    }

    public PostCommentRequest(String feedId, String commentContent) {
        this.feedId = feedId;
        this.commentContent = commentContent;
    }

    @Override
    public void requestCompleted(JSONObject result) {
        // A null result does nothing: the request id stays registered and no listener is called.
        if (result != null) {
            try {
                ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
                Log.d(TAG, "completed: " + result);
                if (getBussinessListener() != null) {
                    // getInt throws when "success" is missing or not numeric; the catch only logs
                    // it, so the listener hears nothing.
                    int success = result.getInt("success");
                    // A "success" of 1 reports completion and 0 reports error -1 with "Unknown";
                    // any other value calls no listener.
                    if (success == 1) {
                        getBussinessListener().onRequestComplete(this);
                    } else if (success == 0) {
                        getBussinessListener().onRequestError(this, -1, "Unknown");
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "error: " + e.getMessage());
            }
        }
    }

    @Override
    public void requestError(int errCode, String errStr) {
        Log.e(TAG, "error: " + errCode);
        Log.e(TAG, "error: " + errStr);
        // The id is removed even if requestCompleted already removed it for the same request.
        ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
        if (getBussinessListener() != null) {
            getBussinessListener().onRequestError(this, errCode, errStr);
        }
    }
}
