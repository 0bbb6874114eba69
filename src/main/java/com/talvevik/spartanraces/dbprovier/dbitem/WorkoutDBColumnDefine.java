/*
 * Column-name strings for workout rows: id, description, creator email and names, image id and
 * URL, name, owner, slot limit, version, location fields and a meta column.
 */
package com.talvevik.spartanraces.dbprovier.dbitem;

public class WorkoutDBColumnDefine {
    /**
     * The workout id is stored under "_id", the same key WorkoutDB sends as its _id query
     * parameter for single-row reads, updates and deletes.
     */
    public static final String COL_WORKOUT_ID = "_id";
    public static final String COL_DESCRIPTION = "description";
    public static final String COL_EMAIL = "email";
    public static final String COL_CREATETIME = "createTime";
    public static final String COL_FIRSTNAME = "firstName";
    public static final String COL_LASTNAME = "lastName";
    public static final String COL_IMAGEID = "imageId";
    public static final String COL_IMAGEURL = "fullImage";
    public static final String COL_NAME = "name";
    public static final String COL_OWNER_ID = "ownerId";
    public static final String COL_MAX_SLOTS = "maxSlots";
    public static final String COL_VERSION = "version";
    public static final String COL_LOCATION_ID = "locationId";
    public static final String COL_LOCATION_NAME = "locationName";
    public static final String COL_LOCATION_ADDRESS = "locationAddress1";
    public static final String COL_LOCATION_CITY = "locationCity";
    public static final String COL_LOCATION_STATE = "locationState";
    public static final String COL_LOCATION_ZIP = "locationZip";
    public static final String COL_LOCATION_COUNTRY = "locationCountry";
    public static final String COL_STARTDATETIME = "startDateTime";
    /**
     * Latitude and longitude use the short keys lat and lon, unlike the camelCase location keys
     * above them.
     */
    public static final String COL_LOCATION_LAT = "lat";
    public static final String COL_LOCATION_LON = "lon";
    public static final String COL_META = "meta";
}
