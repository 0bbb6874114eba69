/*
 * Column-name strings for race event rows. The event id is stored under "_id", the key Android
 * cursor adapters expect as a row id, so no separate id column exists. The other columns hold the
 * event name, start date, image and registration URLs, and additional data.
 */
package com.talvevik.spartanraces.dbprovier.dbitem;

public class RacesDBColumnDefine {
    public static final String COL_EVENTID = "_id";
    public static final String COL_EVENTNAME = "eventName";
    public static final String COL_STARTDATE = "startDate";
    public static final String COL_URL = "thumbnailUrl";
    public static final String COL_URL_SQUARE = "thumbnailUrlSquare";
    public static final String COL_URL_240 = "thumbnailUrl240";
    public static final String COL_URL_SMALL = "thumbnailUrlSmall";
    public static final String COL_FULLIMAGE = "fullImageUrl";
    public static final String COL_URL_RF = "thumbnailUrlRf";
    public static final String COL_ADDITIONAL = "additional";
    public static final String COL_REG_URL = "regUrl";
}
