/*
 * Posts a video feed entry: the video URL plus a one-element array of preview image URLs in full,
 * medium and thumb sizes. The ftype is always 2. buildParam assembles the payload with the user
 * token and a request id. requestCompleted clears the pending id and reports completion without
 * reading the body. requestError clears the id and forwards the code and message.
 */
package com.talvevik.spartanrace.request;

import android.util.Log;

import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestType;
import com.talvevik.spartanrace.network.ResponseMessageBackgroundWorker;
import com.talvevik.spartanrace.utils.UserTokenManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostVideoFeedRequest extends Request {
    private String videoUrl, fullImgUrl, thumbImgUrl, content, mediumUrl;
    private final String TAG = PostVideoFeedRequest.class.getSimpleName();


    @Override
    public JSONObject buildParam() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("type", RequestType.POST_FEED);
            requestObject.put("token", UserTokenManager.getInstance().getUserToken());
            requestObject.put("content", content);
            // This value is fixed here; PostImageFeedRequest chooses between 1 and 2.
            requestObject.put("ftype", 2);
            requestObject.put("video_url", videoUrl);
            // If buildImgArr returns null, org.json removes the "images" key, so the payload has
            // no images field rather than an empty array.
            requestObject.put("images", buildImgArr(fullImgUrl, mediumUrl, thumbImgUrl));

            addRequestId(requestObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "requestObject: " + requestObject);
        return requestObject;
    }


    /**
     * this is for video account
     *
     * @param fullImgUrl
     * @param mediumUrl
     * @param thumbImgUrl
     * @param content
     */
    public PostVideoFeedRequest(String videoUrl, String fullImgUrl, String mediumUrl, String thumbImgUrl, String content) {
        this.videoUrl = videoUrl;
        this.fullImgUrl = fullImgUrl;
        this.mediumUrl = mediumUrl;
        this.thumbImgUrl = thumbImgUrl;
        this.content = content;
    }


    /**
     * put(0, ...) on the empty array sets index 0, which gives a one-element array. On failure
     * this returns null, not an empty array.
     */
    private JSONArray buildImgArr(String mFullUrl, String mMediumUrl, String mThumbUrl) {
        JSONObject imageObject = new JSONObject();
        JSONArray imageArray = new JSONArray();
        try {
            imageObject.put("full", mFullUrl);
            imageObject.put("medium", mMediumUrl);
            imageObject.put("thumb", mThumbUrl);
            imageArray.put(0, imageObject);
        } catch (Exception e) {
            imageArray = null;
        }
        return imageArray;
    }

    @Override
    public void requestCompleted(JSONObject result) {
        // With a null result nothing happens: the id stays registered and no listener is called.
        if (result != null) {
            try {
                ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
                Log.d(TAG, "completed: " + result);
                if (getBussinessListener() != null) {
                    // The body is only logged; completion is reported whatever it contains.
                    getBussinessListener().onRequestComplete(this);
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
        // Removing the id here lets the worker forget this request before the listener runs.
        ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
        if (getBussinessListener() != null) {
            getBussinessListener().onRequestError(this, errCode, errStr);
        }
    }
}
