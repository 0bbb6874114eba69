/*
 * Column-name strings for tribe group rows: row _id, jid, name and member count.
 */
package com.talvevik.spartanraces.dbprovier.dbitem;

public class TribeGroupDBColumnDefine {
    public static final String COL_ID = "_id";
    public static final String COL_JID = "jid";
    public static final String COL_NAME = "name";
    public static final String COL_MEMBERCOUNT = "membercount";
}
