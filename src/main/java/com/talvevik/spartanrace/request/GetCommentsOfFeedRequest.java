/*
 * Fetches one page of comments for a feed. buildParam packs feed_id, the comment_id passed in as
 * lastComment, a fixed size of 10 and the user token into one JSON request. requestCompleted turns
 * the response into CommentItem objects held in result and copies last_comment_id into the public
 * lastCommentId. Both the completion path and the error path remove this request's id from the
 * shared ResponseMessageBackgroundWorker singleton before they notify the business listener.
 */
package com.talvevik.spartanrace.request;

import android.util.Log;

import com.talvevik.spartanrace.network.Request;
import com.talvevik.spartanrace.network.RequestType;
import com.talvevik.spartanrace.network.ResponseMessageBackgroundWorker;
import com.talvevik.spartanrace.utils.UserTokenManager;
import com.talvevik.spartanraces.dbprovier.item.CommentItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCommentsOfFeedRequest extends Request {
    private String feedId;
    /**
     * The constructor always replaces this empty string; a null argument makes JSONObject.put drop
     * the comment_id key from the request.
     */
    private String lastComment = "";
    private int size;
    private List<CommentItem> result = new ArrayList<>();
    private final String TAG = GetCommentsOfFeedRequest.class.getSimpleName();
    public String lastCommentId = "";
    public GetCommentsOfFeedRequest(String feedId, String lastComment){
        this.feedId = feedId;
        this.lastComment = lastComment;
        this.size = 10;
    }

    @Override
    public JSONObject buildParam() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", RequestType.GET_COMMENTS_OF_FEED);
            jsonObject.put("feed_id", feedId);
            jsonObject.put("comment_id", lastComment);
            jsonObject.put("size", size);
            jsonObject.put("token", UserTokenManager.getInstance().getUserToken());
            addRequestId(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "requestObject: " + jsonObject.optString("type"));
        return jsonObject;
    }

    @Override
    public void requestCompleted(JSONObject object) {
        // A null response does nothing at all: the request id is not removed and no listener is
        // called.
        if (object != null) {
            try {
                ResponseMessageBackgroundWorker.getInstance().removeRequestId(getRequestId());
                Log.d(TAG, "completed: " + object);
                // Clearing before the reassignment empties the list object a caller may still hold
                // from an earlier getResult call, because parseComments always builds a new list.
                result.clear();
                result = parseComments(object.toString());
                lastCommentId = mJsonUtils.getString(object, "last_comment_id", "");
                // Reached only if nothing above threw; any exception is just logged, so the
                // listener hears nothing about that response.
                if (getBussinessListener() != null) {
                    getBussinessListener().onRequestComplete(this);
                }
            } catch (Exception e) {
                Log.e(TAG, "error: " + e.getMessage());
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

    public List<CommentItem> getResult() {
        return result;
    }

    /**
     * Re-parses the response text and returns an empty list unless type matches
     * GET_COMMENTS_OF_FEED and success is 1, so success 0 gives an empty list even when items is
     * present. A missing type, success or items field, or a non-object element, throws
     * JSONException and returns null, which getResult then returns.
     */
    private List<CommentItem> parseComments(String jsonStr) {
        List<CommentItem> result = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(jsonStr);
            String type = root.getString("type");
            int isSuccess = root.getInt("success");
            if (type.equals(RequestType.GET_COMMENTS_OF_FEED) && isSuccess == 1) {
                JSONArray commentArr = root.getJSONArray("items");
                for (int i = 0; i < commentArr.length(); i++) {
                    JSONObject childObject = commentArr.getJSONObject(i);
                    CommentItem commentItem = new CommentItem(childObject);
                    result.add(commentItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
