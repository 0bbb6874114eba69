/*
 * Models one feed post and moves it between three forms: a server JSON object parsed in the
 * JSONObject constructor, an Android Parcel written by writeToParcel and read back by the Parcel
 * constructor through CREATOR, and the getters and setters used by code holding the object. Author
 * data is handled by ProfileInfoItem, attached pictures by the nested FeedImage, and the first
 * comment by CommentItem. feedType is shared state that setFeedContent reads at call time, so the
 * type has to be set before the content for RSS text to be converted.
 */
package com.talvevik.spartanraces.dbprovier.item;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.talvevik.spartanraces.dbprovier.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedItem implements Parcelable {

    /**
     * Values kept in feedType. FEED_PICTURE is the default for objects not built from JSON. The
     * JSON constructor stores whatever integer ftype carries, so feedType is not limited to these
     * three.
     */
    public static final int FEED_PICTURE = 1;
    public static final int FEED_VIDEO = 2;
    public static final int FEED_RSS = 3;

    private ProfileInfoItem profileInfoItem;
    private int like = 0;
    private int comment = 0;
    private String feedId;
    private String videoUrl;
    private String createdTime;
    private String feedContent;
    private String addtional;
    private String audioRss;
    /**
     * Null until it is set or parsed from a non-empty images array. The Parcel constructor always
     * creates a list, so after a parcel round trip a null list comes back empty.
     */
    private ArrayList<FeedImage> feedImages;
    private boolean isLiked;
    private int feedType = FEED_PICTURE;
    /**
     * Public and assigned directly. Only the JSON constructor fills it, from first_comment;
     * otherwise it stays null unless a caller assigns it.
     */
    public CommentItem firstComment;




    public FeedItem() {

    }


    public FeedItem(Cursor cursor) {

    }

    /**
     * Reads in exactly the order writeToParcel writes. Moving, adding or removing a read on one
     * side without the other shifts every later value and corrupts it.
     */
    protected FeedItem(Parcel in) {
        profileInfoItem = in.readParcelable(ProfileInfoItem.class.getClassLoader());
        feedId = in.readString();
        createdTime = in.readString();
        feedContent = in.readString();
        addtional = in.readString();
        feedImages = new ArrayList<>();
        in.readList(feedImages, FeedImage.class.getClassLoader());
        like = in.readInt();
        comment = in.readInt();
        isLiked = in.readByte() != 0;
        feedType = in.readInt();
        firstComment = in.readParcelable(CommentItem.class.getClassLoader());
        audioRss = in.readString();
        videoUrl = in.readString();
    }

    /**
     * Each field is read with a default, so missing keys give "", 0, false or -1 instead of an
     * exception. A JSONException, for example from an images entry that is not an object, is
     * printed and ends parsing. Fields from later steps keep their declaration defaults, and
     * firstComment stays null.
     */
    public FeedItem(JSONObject childObject) {
        try {
            JSONUtils jsonUtils = new JSONUtils();
            // The presence of video_url records the URL and sets FEED_VIDEO, but the ftype read
            // below then replaces feedType unconditionally.
            if (childObject.has("video_url")) {
                this.setVideoUrl(childObject.getString("video_url"));
                this.setFeedType(FEED_VIDEO);
            }
            this.setFeedId(jsonUtils.getString(childObject, "feedId", ""));
            // setFeedContent checks feedType at the moment of the call, so "ftype" is read first.
            this.setFeedType(jsonUtils.getInt(childObject, "ftype", -1));
            // With ftype absent, feedType is -1, so the content is stored unchanged. With ftype 3
            // it goes through the HTML conversion in setFeedContent.
            this.setFeedContent(jsonUtils.getString(childObject, "feedContent", ""));
            this.setAddtional(jsonUtils.getString(childObject, "addtional", ""));
            this.setLiked(jsonUtils.getBoolean(childObject, "is_like", false));
            this.setLike(jsonUtils.getInt(childObject, "like", 0));
            this.setComment(jsonUtils.getInt(childObject, "comment", 0));
            this.setCreatedTime(jsonUtils.getString(childObject, "created_time", ""));
            this.setAudioRss(jsonUtils.getString(childObject, "audio_rss", ""));
            // parse accepts a null object, so a post without a profile key still gets a
            // ProfileInfoItem with default fields, not null.
            this.profileInfoItem = ProfileInfoItem.parse(childObject.optJSONObject("profile"));

            JSONArray imgArr = childObject.optJSONArray("images");
            // An absent or empty images array leaves feedImages as it was, which is null for a
            // freshly parsed item.
            if (imgArr != null && imgArr.length() != 0) {
                int length = imgArr.length();
                this.feedImages = new ArrayList<>();
                for (int i = 0; i < length; i++) {
                    JSONObject imageItem = imgArr.getJSONObject(i);
                    FeedImage feedImage = new FeedImage(imageItem);
                    this.feedImages.add(feedImage);
                }
            }

            JSONObject firstCommentJSON = childObject.optJSONObject("first_comment");
            if (firstCommentJSON != null) {
                this.firstComment = new CommentItem(firstCommentJSON);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAudioRss() {
        return audioRss;
    }

    public void setAudioRss(String audioRss) {
        this.audioRss = audioRss;
    }

    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        return contentValues;
    }

    public int getLike() {
        return like;
    }

    public void setLike(int like) {
        this.like = like;
    }

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getFeedContent() {
        return feedContent;
    }

    /**
     * Only when feedType is FEED_RSS at call time is the text run through Html.fromHtml and stored
     * as plain text. For example, "<b>Hi</b> &amp; bye" becomes "Hi & bye". Set the type before
     * the content to get this conversion.
     */
    public void setFeedContent(String feedContent) {
        if (feedType == FEED_RSS) {
            this.feedContent = Html.fromHtml(feedContent).toString();
        } else {
            this.feedContent = feedContent;
        }
    }

    public String getAddtional() {
        return addtional;
    }

    public void setAddtional(String addtional) {
        this.addtional = addtional;
    }

    public ArrayList<FeedImage> getFeedImages() {
        return feedImages;
    }

    public void setFeedImages(ArrayList<FeedImage> feedImages) {
        this.feedImages = feedImages;
    }

    public boolean isLiked() {
        return isLiked;
    }

    public void setLiked(boolean liked) {
        isLiked = liked;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getFeedType() {
        return feedType;
    }

    public void setFeedType(int feedType) {
        this.feedType = feedType;
    }

    public ProfileInfoItem getProfileInfoItem() {
        return profileInfoItem;
    }

    public void setProfileInfoItem(ProfileInfoItem profileInfoItem) {
        this.profileInfoItem = profileInfoItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(profileInfoItem, flags);
        dest.writeString(feedId);
        dest.writeString(createdTime);
        dest.writeString(feedContent);
        dest.writeString(addtional);
        dest.writeList(feedImages);
        dest.writeInt(like);
        dest.writeInt(comment);
        dest.writeByte((byte) (isLiked ? 1 : 0));
        dest.writeInt(feedType);
        dest.writeParcelable(firstComment, flags);
        dest.writeString(audioRss);
        dest.writeString(videoUrl);
    }

    /**
     * Parcel uses this to rebuild FeedItem objects, including ones nested through readParcelable
     * or readList. Android finds it by this public static field name.
     */
    public static final Creator<FeedItem> CREATOR = new Creator<FeedItem>() {
        @Override
        public FeedItem createFromParcel(Parcel in) {
            return new FeedItem(in);
        }

        @Override
        public FeedItem[] newArray(int size) {
            return new FeedItem[size];
        }
    };


    /**
     * Holds one picture's id and its medium, thumb and full addresses. One is built from each
     * entry of a post's images array, and each is parceled inside FeedItem's image list.
     */
    public static class FeedImage implements Parcelable {

        public String id, medium, thumb, full;

        public FeedImage(String id, String medium, String thumb, String full) {
            this.id = id;
            this.medium = medium;
            this.thumb = thumb;
            this.full = full;
        }

        /**
         * A null object leaves all four fields null. A missing key gives an empty string instead.
         */
        public FeedImage(JSONObject jsonObject) {
            if (jsonObject != null) {
                JSONUtils jsonUtils = new JSONUtils();
                this.id = jsonUtils.getString(jsonObject, "id", "");
                this.full = jsonUtils.getString(jsonObject, "full", "");
                this.thumb = jsonUtils.getString(jsonObject, "thumb", "");
                this.medium = jsonUtils.getString(jsonObject, "medium", "");
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The parcel order is id, medium, thumb, full, which differs from the JSON read order.
            // Only this method and the Parcel constructor below have to agree.
            dest.writeString(this.id);
            dest.writeString(this.medium);
            dest.writeString(this.thumb);
            dest.writeString(this.full);
        }

        protected FeedImage(Parcel in) {
            this.id = in.readString();
            this.medium = in.readString();
            this.thumb = in.readString();
            this.full = in.readString();

        }

        public static final Parcelable.Creator<FeedImage> CREATOR = new Parcelable.Creator<FeedImage>() {
            @Override
            public FeedImage createFromParcel(Parcel source) {
                return new FeedImage(source);
            }

            @Override
            public FeedImage[] newArray(int size) {
                return new FeedImage[size];
            }
        };
    }
}
