/*
 * Represents a user profile and converts it between three forms: a server JSON object (parse), a
 * database row (the Cursor constructor and toContentValues, which share column names) and an
 * Android Parcel (writeToParcel with the Parcel constructor through CREATOR). Counters live in the
 * nested Couting, and sex lives in the SexType enum, whose numeric value differs from its ordinal.
 * Database rows and JSON carry SexType.value while the parcel carries the ordinal, so the two
 * encodings must not be mixed. buildJidChat derives a chat address from uid and a host and caches
 * it in jidChat, which is then parceled.
 */
package com.talvevik.spartanraces.dbprovier.item;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileInfoItem implements Parcelable {


    /**
     * A random UUID string created once when the class is initialised. It differs on every process
     * start, so it cannot be matched against a value saved in an earlier run.
     */
    public static final String HEADER_RECOMMENDATION = UUID.randomUUID().toString();


    protected String uid;
    protected String firstName;
    protected String lastName;
    protected String email;
    protected String displayName;
    protected String avatarUrl;
    protected String joinedTime;
    protected String updateTime;
    protected String socialType;

    private String owner;
    /**
     * Starts at -1. parse with a non-null object sets 0 when battery_level is absent, and the
     * Cursor constructor never sets it, so profiles read from the database keep -1.
     */
    private int batteryLevel = -1;
    private String networkType = "";
    private String status = "";
    private String birthDay;
    private SexType sex = SexType.HIDE;

    /**
     * Starts with all four counts at zero. parse replaces it only when a counting object is
     * present.
     */
    public Couting couting = new Couting();

    /**
     * Four counters parceled as ints in the order tribe, race, following, follower. The write
     * method and the Parcel constructor must keep that order.
     */
    public static class Couting implements Parcelable{
        public int tribe, race, following, follower;

        public Couting(){

        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.tribe);
            dest.writeInt(this.race);
            dest.writeInt(this.following);
            dest.writeInt(this.follower);
        }

        protected Couting(Parcel in) {
            this.tribe = in.readInt();
            this.race = in.readInt();
            this.following = in.readInt();
            this.follower = in.readInt();
        }

        public static final Parcelable.Creator<Couting> CREATOR = new Parcelable.Creator<Couting>() {
            @Override
            public Couting createFromParcel(Parcel source) {
                return new Couting(source);
            }

            @Override
            public Couting[] newArray(int size) {
                return new Couting[size];
            }
        };
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Not part of writeToParcel, so a profile rebuilt from a Parcel always has isSelected false.
     */
    private boolean isSelected;

    /**
     * Each constant carries value, the number used by the sex JSON key and the sex database
     * column. value is one less than the ordinal: HIDE has value -1 and ordinal 0, and MALE has
     * value 0 and ordinal 1. The Parcel encoding uses the ordinal.
     */
    public enum SexType {
        HIDE(-1),
        MALE(0),
        FAMALE(1),
        TOMBOY(2),
        LES(3),
        GAY(4),
        BI(5),
        TRANS(6),
        OTHER(7);

        public int value = 0;

        SexType(int value) {
            this.value = value;
        }

        /**
         * Maps a stored value back to its constant. Anything outside 0 to 7, such as -1 or 9,
         * yields HIDE.
         */
        public static SexType fromInt(int value) {
            switch (value) {
                case 0:
                    return MALE;
                case 1:
                    return FAMALE;
                case 2:
                    return TOMBOY;
                case 3:
                    return LES;
                case 4:
                    return GAY;
                case 5:
                    return BI;
                case 6:
                    return TRANS;
                case 7:
                    return OTHER;
            }
            return HIDE;
        }

        /**
         * Returns a display label chosen by value, not by constant name. HIDE, whose value of -1
         * matches no case, falls to the default label.
         */
        public String toString() {
            switch (value) {
                case 0:
                    return "Nam";
                case 1:
                    return "Nữ";
                case 2:
                    return "Tomboy";
                case 3:
                    return "Lesbian";
                case 4:
                    return "Gay";
                case 5:
                    return "Bisexuality";
                case 6:
                    return "Trans Gender";
                case 7:
                    return "Khác";
                default:
                    return "Ẩn";
            }
        }
    }

    /**
     * likeId is not written to the parcel. isFollowing is set by parse from
     * additional.is_following and is parceled as one byte.
     */
    public String likeId;
    public boolean isFollowing;


    /**
     * Package-private cache, null until buildJidChat runs or a Parcel restores it.
     */
    String jidChat;

    public ProfileInfoItem() {

    }

    /**
     * Reads the current row, so the cursor must already be positioned on a row that has every
     * listed column. The sex column holds SexType.value, which fromInt maps back to a constant.
     * Fields with no column, such as status or couting, keep their declaration defaults.
     */
    public ProfileInfoItem(Cursor cursor) {
        int colID_uid = cursor.getColumnIndex("uid");
        int colID_firstName = cursor.getColumnIndex("first_name");
        int colID_lastName = cursor.getColumnIndex("last_name");
        int colID_email = cursor.getColumnIndex("email");
        int colID_displayName = cursor.getColumnIndex("display_name");
        int colID_avatarUrl = cursor.getColumnIndex("avatar");
        int colID_joinedTime = cursor.getColumnIndex("joined_time");
        int colID_updateTime = cursor.getColumnIndex("update_time");
        int colID_owner = cursor.getColumnIndex("owner");
        int colID_birthday = cursor.getColumnIndex("birthday");
        int colID_sex = cursor.getColumnIndex("sex");


        this.setUid(cursor.getString(colID_uid));
        this.setFirstName(cursor.getString(colID_firstName));
        this.setLastName(cursor.getString(colID_lastName));
        this.setEmail(cursor.getString(colID_email));
        this.setDisplayName(cursor.getString(colID_displayName));
        this.setAvatarUrl(cursor.getString(colID_avatarUrl));
        this.setJoinedTime(cursor.getString(colID_joinedTime));
        this.setUpdateTime(cursor.getString(colID_updateTime));
        this.setOwner(cursor.getString(colID_owner));
        this.setBirthDay(cursor.getString(colID_birthday));
        this.setSex(SexType.fromInt(cursor.getInt(colID_sex)));

    }

    /**
     * Reads in exactly the order writeToParcel writes, and moving or adding a read shifts every
     * later value. Sex comes back by ordinal, and the marker -1 restores a null sex, not HIDE.
     */
    protected ProfileInfoItem(Parcel in) {
        uid = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        email = in.readString();
        displayName = in.readString();
        avatarUrl = in.readString();
        joinedTime = in.readString();
        updateTime = in.readString();
        socialType = in.readString();
        owner = in.readString();
        batteryLevel = in.readInt();
        networkType = in.readString();
        status = in.readString();
        birthDay = in.readString();
        int tmpSex = in.readInt();
        // -1 is the marker writeToParcel uses for a null sex. Any other number indexes values(),
        // so 1 gives MALE.
        this.sex = tmpSex == -1 ? null : SexType.values()[tmpSex];
        this.couting = in.readParcelable(Couting.class.getClassLoader());
        this.isFollowing = in.readByte() != 0;
        this.jidChat = in.readString();
    }

    /**
     * Parcel uses this to rebuild profiles, including the one nested inside FeedItem through
     * readParcelable.
     */
    public static final Creator<ProfileInfoItem> CREATOR = new Creator<ProfileInfoItem>() {
        @Override
        public ProfileInfoItem createFromParcel(Parcel in) {
            return new ProfileInfoItem(in);
        }

        @Override
        public ProfileInfoItem[] newArray(int size) {
            return new ProfileInfoItem[size];
        }
    };

    /**
     * Sets only the eight identity fields. The rest keep their declaration defaults, for example
     * sex HIDE and batteryLevel -1.
     */
    public ProfileInfoItem(String uid, String first_name, String last_name, String email, String display_name, String avatar_url, String joined_time, String update_time) {
        this.uid = uid;
        this.firstName = first_name;
        this.lastName = last_name;
        this.email = email;
        this.displayName = display_name;
        this.avatarUrl = avatar_url;
        this.joinedTime = joined_time;
        this.updateTime = update_time;
    }

    /**
     * Always returns a new object, never null, and a null object leaves every field at its
     * default. Each key is read only when present; otherwise strings get "" and numbers get 0, and
     * sex falls back to -1, which gives HIDE. A JSONException, for example from a non-numeric sex,
     * is swallowed. The object is returned with the fields assigned before the failure filled and
     * the rest at their defaults.
     */
    public static ProfileInfoItem parse(JSONObject object) {
        ProfileInfoItem profileInfo = new ProfileInfoItem();
        try {
            if (object != null) {

                profileInfo.uid = object.has("user_id") ? object.getString("user_id") : "";
                profileInfo.firstName = object.has("first_name") ? object.getString("first_name") : "";
                profileInfo.lastName = object.has("last_name") ? object.getString("last_name") : "";
                profileInfo.displayName = object.has("display_name") ? object.getString("display_name") : "";
                profileInfo.email = object.has("email") ? object.getString("email") : "";
                profileInfo.avatarUrl = object.has("avatar") ? object.getString("avatar") : "";
                profileInfo.joinedTime = object.has("joined_time") ? object.getString("joined_time") : "";
                profileInfo.updateTime = object.has("update_time") ? object.getString("update_time") : "";
                profileInfo.status = object.has("status") ? object.getString("status") : "";
                profileInfo.batteryLevel = object.has("battery_level") ? object.getInt("battery_level") : 0;
                profileInfo.networkType = object.has("network_type") ? object.getString("network_type") : "";
                profileInfo.sex = SexType.fromInt(object.has("sex") ? object.getInt("sex") : -1);
                profileInfo.birthDay = object.has("birthday") ? object.getString("birthday") : "";
                profileInfo.socialType = object.has("social_type") ? object.getString("social_type") : "";

                // counting and additional are optional. Without counting, the default all-zero
                // Couting stays; without additional, isFollowing stays false.
                JSONObject counting = object.optJSONObject("counting");
                if (counting != null) {
                    profileInfo.couting = new Couting();
                    profileInfo.couting.tribe = counting.has("tribe") ? counting.getInt("tribe") : 0;
                    profileInfo.couting.race = counting.has("race") ? counting.getInt("race") : 0;
                    profileInfo.couting.following = counting.has("following") ? counting.getInt("following") : 0;
                    profileInfo.couting.follower = counting.has("follower") ? counting.getInt("follower") : 0;
                }

                JSONObject additional = object.optJSONObject("additional");
                if (additional != null) {
                    profileInfo.isFollowing = additional.has("is_following") && additional.getBoolean("is_following");
                }
            }
        } catch (JSONException e) {
        }
        return profileInfo;
    }


    /**
     * Uses the same column names the Cursor constructor reads, plus insert_time, set to the
     * current time in milliseconds. sex is stored as SexType.value, not the ordinal, and getSex
     * must not return null here.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("uid", this.getUid());
        contentValues.put("first_name", this.getFirstName());
        contentValues.put("last_name", this.getLastName());
        contentValues.put("email", this.getEmail());
        contentValues.put("display_name", this.getDisplayName());
        contentValues.put("avatar", this.getAvatarUrl());
        contentValues.put("joined_time", this.getJoinedTime());
        contentValues.put("update_time", this.getUpdateTime());
        contentValues.put("insert_time", System.currentTimeMillis());
        contentValues.put("insert_time", System.currentTimeMillis());
        contentValues.put("owner", this.getOwner());
        contentValues.put("birthday", this.getBirthDay());
        contentValues.put("sex", this.getSex().value);
        return contentValues;
    }

    /**
     * Joins uid and host with "@" and caches the result in jidChat, so uid 42 and host h give
     * "42@h". A null uid yields the text "null" before the "@" through string concatenation.
     */
    public String buildJidChat(String host) {
        this.jidChat = uid + "@" + host;
        return this.jidChat;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public SexType getSex() {
        return sex;
    }

    public void setSex(SexType sexType) {
        this.sex = sexType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(int batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getJidChat() {
        return jidChat;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getJoinedTime() {
        return joinedTime;
    }

    public void setJoinedTime(String joinedTime) {
        this.joinedTime = joinedTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(displayName);
        dest.writeString(avatarUrl);
        dest.writeString(joinedTime);
        dest.writeString(updateTime);
        dest.writeString(socialType);
        dest.writeString(owner);
        dest.writeInt(batteryLevel);
        dest.writeString(networkType);
        dest.writeString(status);
        dest.writeString(birthDay);
        dest.writeInt(sex == null ? -1 : sex.ordinal());
        dest.writeParcelable(this.couting, flags);
        dest.writeByte((byte) (this.isFollowing ? 1 : 0));
        dest.writeString(this.jidChat);
    }
}
