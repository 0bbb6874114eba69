/*
 * Column-name strings for user profile rows: identity and name fields, avatar, birthday, sex and
 * joined time, plus bookkeeping columns for insert time, update time and the owner that added the
 * row.
 */
package com.talvevik.spartanraces.dbprovier.dbitem;

public class ProfileInfoDBColumnDefine {
    public static final String COL_ID = "_id";
    public static final String COL_UID = "uid";
    public static final String COL_EMAIL = "email";
    public static final String COL_FIRSTNAME = "first_name";
    public static final String COL_LASTNAME = "last_name";
    public static final String COL_DISPLAY = "display_name";
    public static final String COL_AVATAR_URL = "avatar";
    public static final String COL_BIRTHDAY = "birthday";
    public static final String COL_SEX = "sex";
    public static final String COL_JOINED_TIME = "joined_time";
    public static final String COL_INSERTTIME = "insert_time";
    public static final String COL_UPDATETIME = "update_time";
    public static final String COL_OWNER_ADD_TO_DB = "owner";
}
