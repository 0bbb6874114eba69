/*
 * Holds the summary of one chat group, with its title, group JID, join and common flags,
 * description, avatar, owner and region, and the latest message preview. The only constructor that
 * reads data parses a JSON object in two stages. The "desc" value may itself be a JSON string with
 * nested fields, and an optional "body" string describes the last message. The Cursor constructor
 * and toContentValues carry no data. getDbId derives a numeric id from the group JID when none has
 * been set, so one item can be keyed without a database id.
 */
package com.talvevik.spartanraces.dbprovier.item;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.talvevik.spartanraces.dbprovier.JSONUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TribeGroupItem implements Serializable {

    public String name;
    public String jidGroup;
    public int memberCount;
    /**
     * -1 means no id has been assigned; getDbId then derives one from jidGroup.
     */
    public int dbId = -1;

    public String content;
    public String desc;
    public String avatar;
    public String owner;
    public String region;
    public String sender;
    /**
     * Only PHOTO or TEXT is assigned, and only when the JSON carries a "body".
     */
    public ChatItem.ChatType chatType;
    public long timeStamp;

    public String personalUserDisplay;
    public String personalUserAvatar;

    public String bodyAvatar;

    public boolean joined = false;
    public boolean common = false;
    public boolean isRead = true;

    public TribeGroupItem() {
    }

    /**
     * Reads nothing from the cursor; every field keeps its declared default.
     */
    public TribeGroupItem(Cursor cursor) {
    }

    public TribeGroupItem(JSONObject jsonObject) {
        if (jsonObject != null) {

            JSONUtils jsonUtils = new JSONUtils();

            this.name = jsonUtils.getString(jsonObject, "title", "");
            this.jidGroup = jsonUtils.getString(jsonObject, "jid", "");
            this.common = jsonUtils.getBoolean(jsonObject, "common", false);
            this.joined = jsonUtils.getBoolean(jsonObject, "joined", false);

            // The "desc" value is a string that may hold a JSON object with nested desc, avatar,
            // owner and region fields.
            String des = jsonUtils.getString(jsonObject, "desc", ""); //JSON
            boolean isParseDescDone = false;
            try {
                JSONObject jsonDes = new JSONObject(des);
                this.desc = jsonUtils.getString(jsonDes, "desc", "");
                this.avatar = jsonUtils.getString(jsonDes, "avatar", "");
                this.owner = jsonUtils.getString(jsonDes, "owner", "");
                this.region = jsonUtils.getString(jsonDes, "region", "");
                isParseDescDone = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // For plain text such as "Morning runners", the JSONObject constructor throws, so desc
            // keeps the raw text and avatar, owner and region stay null. An empty string also
            // throws, which leaves desc as "".
            if (!isParseDescDone) {
                this.desc = des;
            }

            // "body" is itself a JSON string describing the latest message. When it is present,
            // its content replaces whatever desc was set above.
            if (jsonObject.has("body")) {

                try {
                    JSONObject bodyObject = new JSONObject(jsonObject.getString("body"));

                    // When "type" is missing it falls back to 1. Any value other than PHOTO's
                    // integer code selects TEXT.
                    int type = jsonUtils.getInt(bodyObject, "type", 1);
                    if (type == ChatItem.ChatType.PHOTO.toInt()) {
                        this.chatType = ChatItem.ChatType.PHOTO;

                    } else {
                        this.chatType = ChatItem.ChatType.TEXT;

                    }
                    this.desc = jsonUtils.getString(bodyObject, "content", "");
                    this.timeStamp = jsonUtils.getLong(bodyObject, "timestamp", 0L);
                    // sender stays null when the body has no "sender" object.
                    JSONObject senderObj = bodyObject.optJSONObject("sender");
                    if (senderObj != null) {
                        this.sender = jsonUtils.getString(senderObj, "name", "");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Always returns an empty ContentValues; no field of this item is written.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        return values;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJidGroup() {
        return jidGroup;
    }

    public void setJidGroup(String jidGroup) {
        this.jidGroup = jidGroup;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }


    /**
     * Uses the stored id when it is positive. Otherwise, when jidGroup is non-empty, it stores
     * jidGroup.hashCode() and returns its absolute value; for example, a hash of -42 is stored as
     * -42 and returned as 42. With an empty jidGroup and the default -1, the method returns 1.
     */
    public int getDbId() {
        if (dbId <= 0 && !TextUtils.isEmpty(jidGroup)) {
            dbId = jidGroup.hashCode();
        }
        return Math.abs(dbId);
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    /**
     * Prints only name, jidGroup, memberCount, the raw stored dbId and the joined flag, which it
     * labels as isJoin.
     */
    @Override
    public String toString() {
        return "TribeGroupItem{" +
                "name='" + name + '\'' +
                ", jidGroup='" + jidGroup + '\'' +
                ", memberCount=" + memberCount +
                ", dbId=" + dbId +
                ", isJoin=" + joined +
                '}';
    }

    public boolean isJoined() {
        return joined;
    }

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    public boolean isCommon() {
        return common;
    }

    public void setCommon(boolean common) {
        this.common = common;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }
}
