/*
 * Models one chat message and moves it between a database row (Cursor in, ContentValues out), an
 * Android Parcel, and a JSON message exchanged between clients through toJson and parseMessage.
 * Structured data sits in three JSONObjects: urls holds the stored-file key, param holds location
 * coordinates, and extraData holds the local upload path and voice duration. setChatState, and the
 * extraData setters when asked, write straight through DBManager keyed by chatId, so chatId must
 * be set before them. Media URLs are built on demand by passing a GenUrlByAmazonS3Key to
 * genImageChatByKey or genVoiceChatUrlByKey, which use the key taken from urls.
 */
package com.talvevik.spartanraces.dbprovier.item;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talvevik.spartanraces.dbprovier.DBManager;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatItem implements Parcelable {
    /**
     * Callback that turns a stored-file key into a URL; genImageChatByKey and genVoiceChatUrlByKey
     * call it with amazonS3ItemKey and keep the result in imageUrlChat or voiceChatUrl.
     */
    public interface GenUrlByAmazonS3Key{
        String genUrl(String key);
    }
    /**
     * Rebuilds items through the Parcel constructor, which reads fields in the same order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<ChatItem> CREATOR = new Parcelable.Creator<ChatItem>() {
        public ChatItem createFromParcel(Parcel source) {
            return new ChatItem(source);
        }

        public ChatItem[] newArray(int size) {
            return new ChatItem[size];
        }
    };
    /**
     * Delivery and transfer status; toInt values go to the "state" column, while a Parcel carries
     * ordinal(), which is toInt() minus one, so SEEN is 4 in the database and 3 in a Parcel.
     */
    public enum ChatState {
        SENDING(1), SENT(2), RECIVED(3), SEEN(4), FAIL(5), NONE(6), UPLOADING(7), UPLOADED(8), DOWNLOADING(9), DOWNLOADED(10), DOWNLOAD_FAIL(11);
        private int value;

        ChatState(int value) {
            this.value = value;
        }

        public int toInt() {
            return this.value;
        }

        /**
         * Any number outside 1 to 11, such as 0 or -1, gives NONE rather than null.
         */
        public static ChatState fromInt(int value) {
            ChatState chatState = null;
            switch (value) {
                case 1:
                    chatState = ChatState.SENDING;
                    break;
                case 2:
                    chatState = ChatState.SENT;
                    break;
                case 3:
                    chatState = ChatState.RECIVED;
                    break;
                case 4:
                    chatState = ChatState.SEEN;
                    break;
                case 5:
                    chatState = ChatState.FAIL;
                    break;
                case 6:
                    chatState = ChatState.NONE;
                    break;
                case 7:
                    chatState = ChatState.UPLOADING;
                    break;
                case 8:
                    chatState = ChatState.UPLOADED;
                    break;
                case 9:
                    chatState = ChatState.DOWNLOADING;
                    break;
                case 10:
                    chatState = ChatState.DOWNLOADED;
                    break;
                case 11:
                    chatState = ChatState.DOWNLOAD_FAIL;
                    break;
                default:
                    chatState = ChatState.NONE;
                    break;
            }
            return chatState;
        }
    }

    /**
     * Message kind; toInt values go to the "type" column and the JSON "type" key, ordinals go to a
     * Parcel.
     */
    public enum ChatType {
        TEXT(1), PHOTO(2), VIDEO(3), AUDIO(4), REMOVE(5), LOCATION(6);
        private int value;

        ChatType(int value) {
            this.value = value;
        }

        public int toInt() {
            return this.value;
        }

        /**
         * Inverse of toInt(), for values read from the database column "type" or the wire.
         */
        public static ChatType fromInt(int value) {
            ChatType chatType = null;
            switch (value) {
                case 1:
                    chatType = ChatType.TEXT;
                    break;
                case 2:
                    chatType = ChatType.PHOTO;
                    break;
                case 3:
                    chatType = ChatType.VIDEO;
                    break;
                case 4:
                    chatType = ChatType.AUDIO;
                    break;
                case 5:
                    chatType = ChatType.REMOVE;
                    break;
                case 6:
                    chatType = ChatType.LOCATION;
                    break;
                // Unknown values, such as the -1 parseMessage passes when "type" is absent, fall
                // back to TEXT.
                default:
                    chatType = ChatType.TEXT;
            }
            return chatType;
        }
    }

    //self
    private String chatId;
    /**
     * Stored in the "mapping_message_id" column; only its getter and setter use it in this class.
     */
    private String chatMessagMapping;
    private String ownerId;
    // group
    private String chatJid;
    private String chatName;
    // sender
    private String senderJid;
    private String senderName;
    private String senderAvatar;
    // content
    private ChatState chatState = ChatState.NONE;
    /**
     * Has no default, so it must be set before toContentValues or toJson reads it.
     */
    private ChatType chatType;
    private String message;
    /**
     * Holds the stored-file key under "key"; setUrls, parseMessage and setAmazonS3ItemKey keep it
     * and amazonS3ItemKey in step.
     */
    private JSONObject urls;
    /**
     * param holds "lat" and "lon" for location messages; extraData holds "upload_file" and
     * "duration_voice", is stored locally, and is always sent as "" by toJson.
     */
    private JSONObject param, extraData;
    /**
     * Stored in "ts" and sent as "timestamp"; getTimeStampAsLong treats it as Date milliseconds.
     */
    private long timeStamp;

    // add field on the fly
    private String imageUrlChat;
    /**
     * imageUrlChat and voiceChatUrl are filled only by the gen...ByKey methods and are not carried
     * by a Parcel, the database or JSON.
     */
    private String voiceChatUrl;
    // not save to dbs
    private String amazonS3ItemKey;
    /**
     * These four fields are playback, download and ownership state for display; none is written to
     * a Parcel, the database or JSON.
     */
    private int mProgressDownload = 0;
    private long mCurrentVoicePlayDuration;
    private boolean isPlaying = false;
    private boolean isOwner;
    /**
     * Replaces urls with a new object holding only this key, dropping any other entries, so the
     * key and the stored or sent "url" agree.
     */
    public void setAmazonS3ItemKey(String amazonS3ItemKey) {
        this.amazonS3ItemKey = amazonS3ItemKey;
        urls = new JSONObject();
        try {
            urls.put("key",amazonS3ItemKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public long getCurrentVoicePlayDuration() {
        return mCurrentVoicePlayDuration;
    }

    public void setCurrentVoicePlayDuration(long mCurrentVoicePlayDuration) {
        this.mCurrentVoicePlayDuration = mCurrentVoicePlayDuration;
    }

    public String getImageUrlChat() {
        return imageUrlChat;
    }

    public String getVoiceChatUrl() {
        return voiceChatUrl;
    }

    /**
     * Does nothing without a generator or a key; a key is known only after setAmazonS3ItemKey,
     * setUrls, or parseMessage finding a "key".
     */
    public void genImageChatByKey(GenUrlByAmazonS3Key genUrlByAmazonS3Key) {
        if (genUrlByAmazonS3Key != null && !TextUtils.isEmpty(amazonS3ItemKey)) {
            this.imageUrlChat = genUrlByAmazonS3Key.genUrl(amazonS3ItemKey);
        }
    }

    public void genVoiceChatUrlByKey(GenUrlByAmazonS3Key genUrlByAmazonS3Key) {
        if (genUrlByAmazonS3Key != null && !TextUtils.isEmpty(amazonS3ItemKey)) {
            this.voiceChatUrl = genUrlByAmazonS3Key.genUrl(amazonS3ItemKey);
        }
    }

    /**
     * Starts the three JSON fields empty so writeToParcel, toJson and the extraData accessors have
     * objects to work on.
     */
    public ChatItem() {
        urls = new JSONObject();
        extraData = new JSONObject();
        param = new JSONObject();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone shifts
     * every later value.
     */
    protected ChatItem(Parcel in) {
        chatId = in.readString();
        chatMessagMapping = in.readString();
        ownerId = in.readString();
        chatJid = in.readString();
        chatName = in.readString();
        senderJid = in.readString();
        senderName = in.readString();
        senderAvatar = in.readString();
        int tmpChatState = in.readInt();
        // -1 marks a null state; any other number is an ordinal, not a toInt value.
        this.chatState = tmpChatState == -1 ? null : ChatState.values()[tmpChatState];
        int tmpChatType = in.readInt();
        this.chatType = tmpChatType == -1 ? null : ChatType.values()[tmpChatType];
        message = in.readString();

        // This constructor does not run this(), so a string that fails to parse leaves the field
        // null.
        try {
            this.param = new JSONObject(in.readString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            this.extraData = new JSONObject(in.readString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        timeStamp = in.readLong();
        try {
            // urls is restored but amazonS3ItemKey is not, so the key-based URL methods do nothing
            // on this copy until setUrls runs.
            this.urls = new JSONObject(in.readString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs this() first so urls, param and extraData start as empty JSON objects.
     */
    public ChatItem(String message, String senderJid, String senderName, String senderAvatar, ChatType chatType, long timestamp) {
        this();
        this.senderJid = senderJid;
        this.senderAvatar = senderAvatar;
        this.senderName = senderName;
        this.message = message;
        this.chatType = chatType;
        this.timeStamp = timestamp;
    }

    /**
     * Reads the cursor's current row, so the cursor must already be positioned on one.
     */
    public ChatItem(Cursor cursor) {
        this();
        initFromCursor(cursor);
    }

    /**
     * Returns "" when no "upload_file" entry exists.
     */
    public String getLocalFilePath() {
        String path = "";
        try {
            if (extraData != null && extraData.has("upload_file")) {
                path = extraData.getString("upload_file");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Stores the path under "upload_file"; with isSaveToDB true the whole extraData is written
     * through DBManager for this chatId, so chatId must be set.
     */
    public void setLocalFilePath(String path, boolean isSaveToDB) {
        if (extraData == null) {
            extraData = new JSONObject();
        }
        extraData.remove("upload_file");
        try {
            extraData.put("upload_file", path);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (isSaveToDB) {
            DBManager.getInstance().updateExtraChatItem(getChatId(), extraData.toString());
        }
    }

    /**
     * Same pattern as setLocalFilePath, under "duration_voice"; getVoiceDuration reads it back.
     */
    public void setVoiceDuration(int duration, boolean isSaveToDb) {
        if (extraData == null) {
            extraData = new JSONObject();
        }
        extraData.remove("duration_voice");
        try {
            extraData.put("duration_voice", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (isSaveToDb) {
            DBManager.getInstance().updateExtraChatItem(getChatId(), extraData.toString());
        }
    }

    /**
     * Returns -1 when no duration was stored, which sets it apart from a stored 0.
     */
    public int getVoiceDuration() {
        int duration = -1;
        try {
            if (extraData != null && extraData.has("duration_voice")) {
                duration = extraData.getInt("duration_voice");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return duration;
    }

    /**
     * Fills fields from a JSON message in the form toJson builds; an empty string does nothing,
     * and on a parse error fields set before the failing step keep their new values. chatId,
     * chatJid, senderJid and chatState are never touched here.
     */
    public void parseMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject json = new JSONObject(message);
                JSONObject senderJson = json.optJSONObject("sender");
                if (senderJson != null) {
                    // Without a "sender" object, senderName and senderAvatar keep their previous
                    // values.
                    senderName = senderJson.has("name") ? senderJson.getString("name") : "";
                    senderAvatar = senderJson.has("avatar") ? senderJson.getString("avatar") : "";
                }

                // A missing "type" passes -1, which fromInt turns into TEXT.
                chatType = ChatType.fromInt(json.has("type") ? json.getInt("type") : -1);
                this.message = json.has("content") ? json.getString("content") : "";
                // Gives "" when "groupname" is absent, matching toJson, which omits an empty group
                // name.
                chatName = json.optString("groupname");
                // optJSONObject returns null when "url" is the empty string toJson writes for no
                // urls; that stands for empty urls.
                urls = json.optJSONObject("url");
                if (urls != null) {
                    amazonS3ItemKey = urls.has("key") ? urls.getString("key") : "";
                } else {
                    urls = new JSONObject();
                }
                // Same as urls: "param" sent as "" stands for empty param.
                param = json.optJSONObject("param");
                if (param == null) {
                    param = new JSONObject();
                }
                // A missing "timestamp" gives 0.
                this.timeStamp = json.has("timestamp") ? json.optLong("timestamp") : 0L;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the param object for a location message; passing it to setParam lets getLocationLat,
     * getLocationLon and getMapAsImageUrl read it.
     */
    public static JSONObject getParamForLocationMessage(double lat, double lon) {
        JSONObject json = new JSONObject();
        try {
            json.put("lat", lat);
            json.put("lon", lon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Returns -1 when param is null or has no "lat"; getLocationLon does the same for "lon".
     */
    public double getLocationLat() {
        double lat = -1;
        try {
            if (param != null && param.has("lat")) {
                lat = param.getDouble("lat");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lat;
    }

    public double getLocationLon() {
        double lon = -1;
        try {
            if (param != null && param.has("lon")) {
                lon = param.getDouble("lon");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lon;
    }

    /**
     * Centers a static map on the coordinates and puts a marker at the same point; with no
     * location both values are -1.0, giving a map of -1.0,-1.0.
     */
    public String getMapAsImageUrl() {
        double lat = getLocationLat();
        double lon = getLocationLon();
        String apiImageMapGoogle = "http://maps.googleapis.com/maps/api/staticmap?center="
                + lat + "," + lon
                + "&zoom=14&scale=false&size=600x300&maptype=roadmap&format=png&visual_refresh=true&markers=size:mid%7Ccolor:0xff0000%7Clabel:here%7C"
                + lat + "," + lon;
        return apiImageMapGoogle;
    }


    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    public int getProgressDownload() {
        return mProgressDownload;
    }

    public void setProgressDownload(int mProgressDownload) {
        this.mProgressDownload = mProgressDownload;
    }


    public String getChatMessagMapping() {
        return chatMessagMapping;
    }

    public void setChatMessagMapping(String chatMessagMapping) {
        this.chatMessagMapping = chatMessagMapping;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getChatJid() {
        return chatJid;
    }

    /**
     * Keeps only the text before the first "/", so "a@b/c" becomes "a@b"; when splitting yields no
     * parts, as for "/", the value is stored unchanged.
     */
    public void setChatJid(String chatJid) {
        if (!TextUtils.isEmpty(chatJid) && chatJid.contains("/")) {
            String rs[] = chatJid.split("/");
            if (rs.length > 0) {
                this.chatJid = rs[0];
                return;
            }
        }
        this.chatJid = chatJid;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public String getSenderJid() {
        return senderJid;
    }

    public void setSenderJid(String senderJid) {
        this.senderJid = senderJid;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public ChatState getChatState() {
        return chatState;
    }

    /**
     * Writes the state to the database for the current chatId at once, so chatId must be set
     * first; a null state throws here after the field is already assigned.
     */
    public void setChatState(ChatState chatState) {
        this.chatState = chatState;
        DBManager.getInstance().updateStateChatItem(getChatId(), chatState.toInt());
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * A null urls gives a fresh empty object that is not stored, so changes to it are lost;
     * getParam works the same way.
     */
    private JSONObject getUrls() {
        return (urls != null) ? urls : new JSONObject();
    }

    /**
     * Also refreshes amazonS3ItemKey from "key", or "" when there is none; a null urls leaves the
     * old key in place.
     */
    public void setUrls(JSONObject urls) throws JSONException {
        this.urls = urls;
        if (this.urls != null) {
            amazonS3ItemKey = this.urls.has("key") ? this.urls.getString("key") : "";
        }
    }

    public JSONObject getParam() {
        return (param != null) ? param : new JSONObject();
    }

    public void setParam(JSONObject param) {
        this.param = param;
    }

    /**
     * Unlike getParam, returns null after setExtraData(null).
     */
    public JSONObject getExtraData() {
        return extraData;
    }

    public void setExtraData(JSONObject extraData) {
        this.extraData = extraData;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * Wrapping in Date and reading getTime gives back timeStamp unchanged.
     */
    public long getTimeStampAsLong() {
        Date d = new Date(timeStamp);
        return d.getTime();
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public void setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.chatId);
        dest.writeString(this.chatMessagMapping);
        dest.writeString(this.ownerId);
        dest.writeString(this.chatJid);
        dest.writeString(this.chatName);
        dest.writeString(this.senderJid);
        dest.writeString(this.senderName);
        dest.writeString(this.senderAvatar);
        // ordinals, matching values()[index] in the Parcel constructor
        dest.writeInt(this.chatState == null ? -1 : this.chatState.ordinal());
        dest.writeInt(this.chatType == null ? -1 : this.chatType.ordinal());
        dest.writeString(this.message);
        // param, extraData and urls must be non-null here or this throws.
        dest.writeString(this.param.toString());
        dest.writeString(this.extraData.toString());
        // timeStamp sits between extraData and urls, matching the read order in the Parcel
        // constructor.
        dest.writeLong(this.timeStamp);
        dest.writeString(this.urls.toString());
    }

    @Override
    public String toString() {
        // Leaves out isOwner.
        return "ChatItem{" +
                "chatId='" + chatId + '\'' +
                ", chatMessagMapping='" + chatMessagMapping + '\'' +
                ", ownerId='" + ownerId + '\'' +
                ", chatJid='" + chatJid + '\'' +
                ", chatName='" + chatName + '\'' +
                ", senderJid='" + senderJid + '\'' +
                ", senderName='" + senderName + '\'' +
                ", senderAvatar='" + senderAvatar + '\'' +
                ", chatState=" + chatState +
                ", chatType=" + chatType +
                ", message='" + message + '\'' +
                ", urls=" + urls +
                ", param=" + param +
                ", extraData=" + extraData +
                ", timeStamp='" + timeStamp + '\'' +
                ", imageUrlChat='" + imageUrlChat + '\'' +
                ", voiceChatUrl='" + voiceChatUrl + '\'' +
                ", amazonS3ItemKey='" + amazonS3ItemKey + '\'' +
                ", mProgressDownload=" + mProgressDownload +
                ", mCurrentVoicePlayDuration=" + mCurrentVoicePlayDuration +
                ", isPlaying=" + isPlaying +
                '}';
    }

    /**
     * Columns are looked up by name; getColumnIndex gives -1 for a column the cursor lacks.
     */
    private void initFromCursor(Cursor cursor) {
        // get column index.
        int colID_chatId = cursor.getColumnIndex("_id");
        int colID_chatMappingId = cursor.getColumnIndex("mapping_message_id");
        int colID_ownerId = cursor.getColumnIndex("owner_id");
        int colID_chatJid = cursor.getColumnIndex("chat_jid");
        int colID_chatName = cursor.getColumnIndex("chat_name");
        int colID_senderJid = cursor.getColumnIndex("sender_jid");
        int colID_senderName = cursor.getColumnIndex("sender_name");
        int colID_senderAvatar = cursor.getColumnIndex("sender_avatar");
        int colID_state = cursor.getColumnIndex("state");
        int colID_type = cursor.getColumnIndex("type");
        int colID_message = cursor.getColumnIndex("content");
        int colID_urls = cursor.getColumnIndex("url");
        int colID_param = cursor.getColumnIndex("param");
        int colID_extra = cursor.getColumnIndex("extra_data");
        int colID_ts = cursor.getColumnIndex("ts");


        // read values
        setChatId(cursor.getString(colID_chatId));
        setChatMessagMapping(cursor.getString(colID_chatMappingId));
        setOwnerId(cursor.getString(colID_ownerId));
        // setChatJid strips any "/" suffix from the stored jid.
        setChatJid(cursor.getString(colID_chatJid));
        setChatName(cursor.getString(colID_chatName));
        setSenderJid(cursor.getString(colID_senderJid));
        setSenderName(cursor.getString(colID_senderName));
        setSenderAvatar(cursor.getString(colID_senderAvatar));
        setChatState(ChatState.fromInt(cursor.getInt(colID_state)));
        setChatType(ChatType.fromInt(cursor.getInt(colID_type)));
        setMessage(cursor.getString(colID_message));
        try {
            String param = cursor.getString(colID_param);
            // A null column becomes "", which JSONObject rejects; the exception is caught and
            // param keeps the empty object set by this(). The same holds for extra and urls below.
            if(param==null){param="";}
            setParam(new JSONObject(param));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            String extra = cursor.getString(colID_extra);
            if(extra ==null){extra="";}
            setExtraData(new JSONObject(extra));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setTimeStamp(cursor.getLong(colID_ts));
        try {
            String  urls = cursor.getString(colID_urls);
            if(urls==null){urls="";}
            // setUrls also sets amazonS3ItemKey, so rows loaded from the database can build media
            // URLs.
            setUrls(new JSONObject(urls));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Column names mirror initFromCursor; state and type are stored as toInt values, and chatType
     * must be non-null.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("_id", getChatId());
        values.put("mapping_message_id", getChatMessagMapping());
        values.put("owner_id", getOwnerId());
        values.put("chat_jid", getChatJid());
        values.put("chat_name", getChatName());
        values.put("sender_jid", getSenderJid());
        values.put("sender_name", getSenderName());
        values.put("sender_avatar", getSenderAvatar());
        values.put("state", getChatState().toInt());
        values.put("type", getChatType().toInt());
        values.put("content", getMessage());
        values.put("url", getUrls().toString());
        values.put("param", getParam().toString());
        values.put("extra_data", getExtraData().toString());
        values.put("ts", getTimeStamp());
        return values;
    }

    /**
     * Builds the message sent to others; sender and group come from the arguments, not from this
     * item's fields. Any exception, such as one from a null chatType, ends the build and the
     * partly filled object is returned.
     */
    public JSONObject toJson(String senderName, String senderAvatar, String groupName) {
        JSONObject json = new JSONObject();
        try {
            JSONObject from = new JSONObject();
            from.put("name", senderName);
            from.put("avatar", senderAvatar);
            json.put("sender", from);
            json.put("type", getChatType().toInt());
            json.put("content", message);
            if (!TextUtils.isEmpty(groupName)) {
                json.put("groupname", groupName);
            }
            // Empty param and urls are sent as the string "" rather than as objects; parseMessage
            // turns these back into empty objects.
            if (param.length() != 0) {
                json.put("param", param);
            } else {
                json.put("param", "");
            }
            if (urls.length() != 0) {
                json.put("url", urls);
            } else {
                json.put("url", "");
            }
            // extraData is never sent, so the local file path and voice duration are not included
            // in the message.
            json.put("extra_data", "");
            json.put("timestamp", timeStamp);
        } catch (Exception e) {
        }
        return json;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean isOwner) {
        this.isOwner = isOwner;
    }

}
