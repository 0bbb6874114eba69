/*
 * Posts a feed entry with one image in three sizes, marked as an image or a video post through the
 * ftype value. buildParam sends the content, the user token, ftype and a one-element images array
 * from buildImgArr. The completion path clears the pending request id and signals completion
 * without reading the response body. The error path clears the id and forwards the code and
 * message unchanged.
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

public class PostImageFeedRequest extends Request {
    private String fullImgUrl, thumbImgUrl, content;
    private String mediumImageUrl;
    private boolean isVideo = false;
    private final String TAG = PostImageFeedRequest.class.getSimpleName();


    @Override
    public JSONObject buildParam() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("type", RequestType.POST_FEED);
            requestObject.put("token", UserTokenManager.getInstance().getUserToken());
            requestObject.put("content", content);
            // ftype is 2 when isVideo is true and 1 otherwise; no video_url is sent from here,
            // unlike PostVideoFeedRequest.
            requestObject.put("ftype", isVideo ? 2 : 1);
            // The field order is full, medium, thumb to match buildImgArr's parameters; the
            // constructor takes them in the same order.
            requestObject.put("images", buildImgArr(fullImgUrl, mediumImageUrl, thumbImgUrl));

            addRequestId(requestObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "requestObject: " + requestObject);
        return requestObject;
    }

    /**
     * This is for image account
     *
     * @param fullImgUrl
     * @param mediumImageUrl
     * @param thumbImgUrl
     * @param content
     */
    public PostImageFeedRequest(String fullImgUrl, String mediumImageUrl, String thumbImgUrl, String content, boolean isVideo) {
        this.fullImgUrl = fullImgUrl;
        this.thumbImgUrl = thumbImgUrl;
        this.mediumImageUrl = mediumImageUrl;
        this.content = content;
        this.isVideo = isVideo;
    }


    /**
     * The result has one element, for example [{"full": f, "thumb": t, "medium": m}]; a null URL
     * leaves its key out, because org.json removes null values.
     */
    private JSONArray buildImgArr(String mFullImg, String mMediumImg, String mThumbImg) {
        JSONArray imageArray = new JSONArray();
        try {
            JSONObject imageObject = new JSONObject();
            imageObject.put("full", mFullImg);
            imageObject.put("thumb", mThumbImg);
            imageObject.put("medium", mMediumImg);
            imageArray.put(imageObject);
        } catch (Exception e) {
            // On failure the error is only logged and the array is returned, possibly empty, so
            // the post still goes out.
            Log.e(TAG, e.getMessage());
        }
        return imageArray;
    }

    @Override
    public void requestCompleted(JSONObject result) {
        // A null result leaves the request id registered and calls no listener.
        if (result != null) {
            try {
                ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
                Log.d(TAG, "completed: " + result);
                if (getBussinessListener() != null) {
                    // Completion is reported no matter what the response body says; no "success"
                    // field is checked.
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
        // The id is removed before the listener runs, so a listener that reuses this request
        // starts with no stale id.
        ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
        if (getBussinessListener() != null) {
            getBussinessListener().onRequestError(this, errCode, errStr);
        }
    }
}
