/*
 * Requests the detail of a single feed by feed_id with the user token, and stores the response's
 * item object as a FeedItem in the public feedItem field, which is null until a response with an
 * item object arrives. Unlike the list requests, a failure while handling a response goes through
 * requestError with RequestError.REQUEST_ERROR, so the listener learns of it through
 * onRequestError.
 */
package com.talvevik.spartanrace.request;

import android.util.Log;

import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestError;
import com.talvevik.spartanrace.network.RequestType;
import com.talvevik.spartanrace.network.ResponseMessageBackgroundWorker;
import com.talvevik.spartanrace.utils.UserTokenManager;
import com.talvevik.spartanraces.dbprovier.item.FeedItem;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFeedDetailRequest extends Request {
    private String feedId;
    public FeedItem feedItem;
    private final String TAG = GetFeedDetailRequest.class.getSimpleName();

    public GetFeedDetailRequest(String feedId) {
        this.feedId = feedId;
    }

    @Override
    public JSONObject buildParam() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", RequestType.GET_FEED_DETAIL);
            jsonObject.put("feed_id", feedId);
            jsonObject.put("token", UserTokenManager.getInstance().getUserToken());
            // Added after the payload fields; requestCompleted and requestError both pass
            // getRequestId() to removeRequestId on the shared worker.
            addRequestId(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "requestObject: " + jsonObject.optString("type"));
        return jsonObject;
    }

    @Override
    public void requestCompleted(JSONObject object) {
        // A null response is ignored: no id removal and no listener call.
        if (object != null) {
            try {
                ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
                Log.d(TAG, "completed: " + object);
                // A response without an "item" object throws here; the catch below reports it as
                // an error and feedItem keeps its previous value.
                feedItem = new FeedItem(object.getJSONObject("item"));
                if (getBussinessListener() != null) {
                    getBussinessListener().onRequestComplete(this);
                }
            } catch (Exception e) {
                Log.e(TAG, "error: " + e.getMessage());
                // The listener gets the generic REQUEST_ERROR code and its message, not the text
                // of the exception caught here.
                requestError(RequestError.REQUEST_ERROR, RequestError.getMessageError(RequestError.REQUEST_ERROR));
            }
        }
    }

    @Override
    public void requestError(int errorCode, String message) {
        Log.e(TAG, "error: " + errorCode);
        Log.e(TAG, "error: " + message);
        ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
        if (getBussinessListener() != null) {
            getBussinessListener().onRequestError(this, errorCode, message);
        }
    }
}
