/*
 * A feed comment that moves between three forms. The JSON constructor fills every field including
 * the nested profile; the Cursor constructor and toContentValues map the five comment-table
 * columns; the Parcel constructor and writeToParcel carry all six fields between components. Items
 * read from the database keep a null profile until setProfileInfoItem fills it, since only the
 * author's uid is stored.
 */
package com.talvevik.spartanraces.dbprovier.item;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.talvevik.spartanraces.dbprovier.JSONUtils;
import com.talvevik.spartanraces.dbprovier.dbitem.CommentDBColumnDefine;

import org.json.JSONObject;

/**
 * One comment of a feed, filled from JSON or a database cursor and passed between components as a
 * Parcelable.
 */
public class CommentItem implements Parcelable {

    private String id;
    private String feedId;
    private String content;
    private String timeStamp;
    private String uid;
    private ProfileInfoItem profileInfoItem;

    /**
     * Empty item for callers that fill it through the setters; every field starts null.
     */
    public CommentItem() {
    }

    /**
     * Server JSON of one comment (items of "comment_list", "first_comment" of a feed):
     * {"comment_id": "c1", "feed_id": "f1", "content": "Nice run",
     *  "created_time": "2017-05-20T09:00:00.000Z" (UTC, yyyy-MM-dd'T'HH:mm:ss.SSS'Z'),
     *  "profile": {the profile keys ProfileInfoItem.parse reads: "user_id", "display_name", "avatar", ...}}
     * uid is the profile's "user_id". Missing keys give "".
     */
    public CommentItem(JSONObject jsonObject) {
        JSONUtils jsonUtils = new JSONUtils();
        this.id = jsonUtils.getString(jsonObject, "comment_id", "");
        this.feedId = jsonUtils.getString(jsonObject, "feed_id", "");
        this.content = jsonUtils.getString(jsonObject, "content", "");
        this.timeStamp = jsonUtils.getString(jsonObject, "created_time", "");
        this.profileInfoItem = ProfileInfoItem.parse(jsonObject.optJSONObject("profile"));
        // uid is copied out of the parsed profile so the database row, which drops the profile,
        // still knows the author.
        this.uid = profileInfoItem.getUid();
    }

    /**
     * Reads the row at the cursor's current position; the profile is not stored, only uid.
     */
    public CommentItem(Cursor cursor) {
        // The cursor must come from a query that selects all five comment columns, since each one
        // is looked up by name.
        this.id = cursor.getString(cursor.getColumnIndex(CommentDBColumnDefine.COL_ID));
        this.feedId = cursor.getString(cursor.getColumnIndex(CommentDBColumnDefine.COL_FEEDID));
        this.content = cursor.getString(cursor.getColumnIndex(CommentDBColumnDefine.COL_CONTENT));
        this.timeStamp = cursor.getString(cursor.getColumnIndex(CommentDBColumnDefine.COL_TS));
        this.uid = cursor.getString(cursor.getColumnIndex(CommentDBColumnDefine.COL_UID));
    }

    /**
     * Reads the fields back in exactly the order writeToParcel writes them; a change to either
     * side must be mirrored on the other.
     */
    protected CommentItem(Parcel in) {
        id = in.readString();
        feedId = in.readString();
        content = in.readString();
        timeStamp = in.readString();
        uid = in.readString();
        profileInfoItem = in.readParcelable(ProfileInfoItem.class.getClassLoader());
    }

    /**
     * Android's Parcelable machinery looks up this static CREATOR to rebuild comments from a
     * Parcel.
     */
    public static final Creator<CommentItem> CREATOR = new Creator<CommentItem>() {
        @Override
        public CommentItem createFromParcel(Parcel in) {
            return new CommentItem(in);
        }

        @Override
        public CommentItem[] newArray(int size) {
            return new CommentItem[size];
        }
    };

    /**
     * Maps the five stored fields to their columns for an insert or update; the profile is not
     * written, so the uid is the row's only link to the author.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(CommentDBColumnDefine.COL_ID, id);
        values.put(CommentDBColumnDefine.COL_FEEDID, feedId);
        values.put(CommentDBColumnDefine.COL_CONTENT, content);
        values.put(CommentDBColumnDefine.COL_TS, timeStamp);
        values.put(CommentDBColumnDefine.COL_UID, uid);
        return values;
    }

    public String getId() {
        return id;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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
        dest.writeString(id);
        dest.writeString(feedId);
        dest.writeString(content);
        dest.writeString(timeStamp);
        dest.writeString(uid);
        // writeParcelable records the class name along with the data, so a null profile is written
        // and read back as null.
        dest.writeParcelable(profileInfoItem, flags);
    }
}
