/*
 * A workout or meetup that travels between the server, the local database and the screens.
 * parseItem reads a server JSON object, flattening the nested image, location, coordinates and
 * additional objects into flat fields. toContentValues stores most fields in columns of their own
 * and packs type, host, end time, counts and join type into one JSON meta column, which the Cursor
 * constructor unpacks with the same server keys. The Parcel constructor and writeToParcel carry
 * every field except index and isEdit, so those two reset to their defaults on the receiving side.
 */
package com.talvevik.spartanraces.dbprovier.item;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talvevik.spartanraces.dbprovier.JSONUtils;
import com.talvevik.spartanraces.dbprovier.dbitem.WorkoutDBColumnDefine;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A workout or meetup, filled from server JSON or a database cursor and passed between screens as
 * a Parcelable (also the sticky EventBus event of an updated item).
 */
public class WorkoutItem implements Parcelable {

    private String id;
    private String name;
    /**
     * "workout" or "meetup".
     */
    public String type;
    private String description;
    private String ownerId;
    private String firstName;
    private String lastName;
    private String email;
    public String host;
    public String startDateTime;
    public String endDateTime;
    private String createTime;
    /**
     * Counts of users who chose going or interested; in the database they live inside the meta
     * column, not in columns of their own.
     */
    public int going;
    public int interested;
    private int maxSlots;
    private String fullImage;
    private String locationAddress1;
    private String locationName;
    private String locationCity;
    private String locationState;
    private String locationCountry;
    private String locationZip;
    /**
     * Coordinates default to 0 when the server omits them, which cannot be told apart from a real
     * point at 0.
     */
    private double lat;
    private double lon;
    /**
     * Parsing and loading derive joined from jointType, but setJoined and setJointType change each
     * one on its own, so callers have to keep the two in step.
     */
    private boolean joined;
    /**
     * Starts as "" so an item built with the default constructor has a non-null join type.
     */
    private String jointType = "";

    /**
     * Position in the list adapter and edit mode of the "my events" list; not stored.
     */
    public int index;
    public boolean isEdit = false;

    /**
     * Used by parseItem, which then assigns every field directly.
     */
    public WorkoutItem() {
    }

    /**
     * Server JSON of one workout (items of "workout_nearby", "workout_by_ownerid", "search"; the
     * whole "workout_detail" reply), keys as in model/MyEventModel and CreateWorkoutRequest:
     * {"id", "name", "type": "workout"|"meetup", "description", "owner_id", "first_name", "last_name",
     *  "email", "host", "start_datetime", "end_datetime" (yyyy-MM-dd'T'HH:mm:ss.SSSZ, e.g.
     *  "2017-05-20T09:00:00.000+0000"), "create_time", "going": int, "interested": int,
     *  "max_slots": int, "image": {"full", "medium", "thumbnail"},
     *  "location": {"address1", "name", "city", "state", "country", "zip"},
     *  "coordinates": {"lat": double, "lon": double},
     *  "additional": {"join_type": "going"|"interested"|""}}
     * The user has joined when additional.join_type is not empty. Missing keys give "" / 0.
     */
    public static WorkoutItem parseItem(JSONObject json) {
        // Every key is read with an explicit default, so one missing key does not stop the parse.
        JSONUtils jsonUtils = new JSONUtils();
        WorkoutItem item = new WorkoutItem();
        item.id = jsonUtils.getString(json, "id", "");
        item.name = jsonUtils.getString(json, "name", "");
        item.type = jsonUtils.getString(json, "type", "");
        item.description = jsonUtils.getString(json, "description", "");
        item.ownerId = jsonUtils.getString(json, "owner_id", "");
        item.firstName = jsonUtils.getString(json, "first_name", "");
        item.lastName = jsonUtils.getString(json, "last_name", "");
        item.email = jsonUtils.getString(json, "email", "");
        item.host = jsonUtils.getString(json, "host", "");
        item.startDateTime = jsonUtils.getString(json, "start_datetime", "");
        item.endDateTime = jsonUtils.getString(json, "end_datetime", "");
        item.createTime = jsonUtils.getString(json, "create_time", "");
        item.going = jsonUtils.getInt(json, "going", 0);
        item.interested = jsonUtils.getInt(json, "interested", 0);
        item.maxSlots = jsonUtils.getInt(json, "max_slots", 0);
        // Only the full-size image url is kept; the medium and thumbnail urls are ignored.
        item.fullImage = jsonUtils.getString(json.optJSONObject("image"), "full", "");
        // optJSONObject returns null instead of throwing when location is missing or is not an
        // object.
        JSONObject location = json.optJSONObject("location");
        item.locationAddress1 = jsonUtils.getString(location, "address1", "");
        item.locationName = jsonUtils.getString(location, "name", "");
        item.locationCity = jsonUtils.getString(location, "city", "");
        item.locationState = jsonUtils.getString(location, "state", "");
        item.locationCountry = jsonUtils.getString(location, "country", "");
        item.locationZip = jsonUtils.getString(location, "zip", "");
        JSONObject coordinates = json.optJSONObject("coordinates");
        item.lat = jsonUtils.getDouble(coordinates, "lat", 0);
        item.lon = jsonUtils.getDouble(coordinates, "lon", 0);
        // Example: additional {"join_type": "going"} gives jointType "going" and joined true; an
        // empty join_type or a missing additional object gives joined false.
        item.jointType = jsonUtils.getString(json.optJSONObject("additional"), "join_type", "");
        item.joined = !TextUtils.isEmpty(item.jointType);
        return item;
    }

    /**
     * Reads the row at the cursor's current position. type, host, end time, counts and the join
     * state have no column of their own and travel in the meta column as JSON with the server
     * keys (join_type only while joined).
     */
    public WorkoutItem(Cursor cursor) {
        // These column reads mirror toContentValues; type, host, end time, the counts and the join
        // type are read from meta below instead.
        id = cursor.getString(cursor.getColumnIndex(WorkoutDBColumnDefine.COL_WORKOUT_ID));
        name = cursor.getString(cursor.getColumnIndex(WorkoutDBColumnDefine.COL_NAME));
        description = cursor.getString(cursor.getColumnIndex(WorkoutDBColumnDefine.COL_DESCRIPTION));
        ownerId = cursor.getString(cursor.getColumnIndex(WorkoutDBColumnDefine.COL_OWNER_ID));
        firstName = cursor.getString(cursor.getColumnIndex(WorkoutDBColumnDefine.COL_FIRSTNAME));
        lastName = cursor.getString(cursor.getColumnIndex(WorkoutDBColumnDefine.COL_LASTNAME));
        email = cursor.getString(cursor.getColumnIndex(WorkoutDBColumnDefine.COL_EMAIL));
        startDateTime = cursor.getString(cursor.getColumnIndex(WorkoutDBColumnDefine.COL_STARTDATETIME));
        createTime = cursor.getString(cursor.getColumnIndex(WorkoutDBColumnDefine.COL_CREATETIME));
        maxSlots = cursor.getInt(cursor.getColumnIndex(WorkoutDBColumnDefine.COL_MAX_SLOTS));
        fullImage = cursor.getString(cursor.getColumnIndex(WorkoutDBColumnDefine.COL_IMAGEURL));
        locationAddress1 = cursor.getString(cursor.getColumnIndex(WorkoutDBColumnDefine.COL_LOCATION_ADDRESS));
        locationName = cursor.getString(cursor.getColumnIndex(WorkoutDBColumnDefine.COL_LOCATION_NAME));
        locationCity = cursor.getString(cursor.getColumnIndex(WorkoutDBColumnDefine.COL_LOCATION_CITY));
        locationState = cursor.getString(cursor.getColumnIndex(WorkoutDBColumnDefine.COL_LOCATION_STATE));
        locationCountry = cursor.getString(cursor.getColumnIndex(WorkoutDBColumnDefine.COL_LOCATION_COUNTRY));
        locationZip = cursor.getString(cursor.getColumnIndex(WorkoutDBColumnDefine.COL_LOCATION_ZIP));
        // lat and lon are stored as text by toContentValues, and getDouble turns the stored text
        // back into a number, e.g. "59.91" into 59.91.
        lat = cursor.getDouble(cursor.getColumnIndex(WorkoutDBColumnDefine.COL_LOCATION_LAT));
        lon = cursor.getDouble(cursor.getColumnIndex(WorkoutDBColumnDefine.COL_LOCATION_LON));
        JSONUtils jsonUtils = new JSONUtils();
        JSONObject meta = null;
        // A missing or malformed meta value prints a stack trace and leaves meta null, the same
        // case parseItem meets for an absent nested object.
        try {
            meta = new JSONObject(cursor.getString(cursor.getColumnIndex(WorkoutDBColumnDefine.COL_META)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        type = jsonUtils.getString(meta, "type", "");
        host = jsonUtils.getString(meta, "host", "");
        endDateTime = jsonUtils.getString(meta, "end_datetime", "");
        going = jsonUtils.getInt(meta, "going", 0);
        interested = jsonUtils.getInt(meta, "interested", 0);
        jointType = jsonUtils.getString(meta, "join_type", "");
        // The join state is rebuilt from the stored join_type exactly as in parseItem, so a row
        // saved while not joined reads back with joined false.
        joined = !TextUtils.isEmpty(jointType);
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(WorkoutDBColumnDefine.COL_WORKOUT_ID, id);
        values.put(WorkoutDBColumnDefine.COL_NAME, name);
        values.put(WorkoutDBColumnDefine.COL_DESCRIPTION, description);
        values.put(WorkoutDBColumnDefine.COL_OWNER_ID, ownerId);
        values.put(WorkoutDBColumnDefine.COL_FIRSTNAME, firstName);
        values.put(WorkoutDBColumnDefine.COL_LASTNAME, lastName);
        values.put(WorkoutDBColumnDefine.COL_EMAIL, email);
        values.put(WorkoutDBColumnDefine.COL_STARTDATETIME, startDateTime);
        values.put(WorkoutDBColumnDefine.COL_CREATETIME, createTime);
        values.put(WorkoutDBColumnDefine.COL_MAX_SLOTS, maxSlots);
        values.put(WorkoutDBColumnDefine.COL_IMAGEURL, fullImage);
        values.put(WorkoutDBColumnDefine.COL_LOCATION_ADDRESS, locationAddress1);
        values.put(WorkoutDBColumnDefine.COL_LOCATION_NAME, locationName);
        values.put(WorkoutDBColumnDefine.COL_LOCATION_CITY, locationCity);
        values.put(WorkoutDBColumnDefine.COL_LOCATION_STATE, locationState);
        values.put(WorkoutDBColumnDefine.COL_LOCATION_COUNTRY, locationCountry);
        values.put(WorkoutDBColumnDefine.COL_LOCATION_ZIP, locationZip);
        // lat and lon go in as text through String.valueOf, e.g. 59.91 becomes "59.91".
        values.put(WorkoutDBColumnDefine.COL_LOCATION_LAT, String.valueOf(lat));
        values.put(WorkoutDBColumnDefine.COL_LOCATION_LON, String.valueOf(lon));
        // meta uses the server's key names so the Cursor constructor can read it with the same
        // getters that parseItem uses.
        JSONObject meta = new JSONObject();
        try {
            meta.put("type", type);
            meta.put("host", host);
            meta.put("end_datetime", endDateTime);
            meta.put("going", going);
            meta.put("interested", interested);
            // While not joined an empty join_type is stored whatever jointType holds, so a
            // leftover type cannot bring back the joined state on reload.
            meta.put("join_type", joined ? jointType : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole meta object is saved as one string, such as
        // {"type":"meetup","host":"","end_datetime":"","going":3,"interested":5,"join_type":"going"}.
        values.put(WorkoutDBColumnDefine.COL_META, meta.toString());
        return values;
    }

    /**
     * Must read exactly the sequence writeToParcel writes, 26 values in all; index and isEdit are
     * not carried, so the rebuilt item has index 0 and isEdit false.
     */
    protected WorkoutItem(Parcel in) {
        id = in.readString();
        name = in.readString();
        type = in.readString();
        description = in.readString();
        ownerId = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        email = in.readString();
        host = in.readString();
        startDateTime = in.readString();
        endDateTime = in.readString();
        createTime = in.readString();
        going = in.readInt();
        interested = in.readInt();
        maxSlots = in.readInt();
        fullImage = in.readString();
        locationAddress1 = in.readString();
        locationName = in.readString();
        locationCity = in.readString();
        locationState = in.readString();
        locationCountry = in.readString();
        locationZip = in.readString();
        lat = in.readDouble();
        lon = in.readDouble();
        // The boolean crosses the Parcel as a byte, 1 for true and 0 for false, matching
        // writeToParcel.
        joined = in.readByte() != 0;
        jointType = in.readString();
    }

    /**
     * Any field added to the class has to be written here and read at the same position in the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(description);
        dest.writeString(ownerId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(host);
        dest.writeString(startDateTime);
        dest.writeString(endDateTime);
        dest.writeString(createTime);
        dest.writeInt(going);
        dest.writeInt(interested);
        dest.writeInt(maxSlots);
        dest.writeString(fullImage);
        dest.writeString(locationAddress1);
        dest.writeString(locationName);
        dest.writeString(locationCity);
        dest.writeString(locationState);
        dest.writeString(locationCountry);
        dest.writeString(locationZip);
        dest.writeDouble(lat);
        dest.writeDouble(lon);
        dest.writeByte((byte) (joined ? 1 : 0));
        dest.writeString(jointType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds items through this static CREATOR, for example when a WorkoutItem is read
     * back from Intent extras.
     */
    public static final Creator<WorkoutItem> CREATOR = new Creator<WorkoutItem>() {
        @Override
        public WorkoutItem createFromParcel(Parcel in) {
            return new WorkoutItem(in);
        }

        @Override
        public WorkoutItem[] newArray(int size) {
            return new WorkoutItem[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public String getFullImage() {
        return fullImage;
    }

    public String getLocationAddress1() {
        return locationAddress1;
    }

    /**
     * True when the user has chosen going or interested, as derived from jointType when the item
     * was parsed or loaded, or as last set by setJoined.
     */
    public boolean isJoined() {
        return joined;
    }

    /**
     * Changes only the flag; toContentValues stores jointType only while this is true.
     */
    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    /**
     * "going" or "interested".
     */
    public String getJointType() {
        return jointType;
    }

    /**
     * Setting a type does not set joined; without setJoined(true) the type is dropped on the next
     * save.
     */
    public void setJointType(String jointType) {
        this.jointType = jointType;
    }

    @Override
    public String toString() {
        // Prints only id, name and type, e.g. WorkoutItem{id='w1', name='Hill run',
        // type='meetup'}.
        return "WorkoutItem{id='" + id + "', name='" + name + "', type='" + type + "'}";
    }
}
