/*
 * Column-name strings for comment rows, keyed by _id and linked to a feed through feed_id.
 */
package com.talvevik.spartanraces.dbprovier.dbitem;

public class CommentDBColumnDefine {
    public static final String COL_ID = "_id";
    public static final String COL_FEEDID = "feed_id";
    public static final String COL_CONTENT = "content";
    public static final String COL_TS = "ts";
    public static final String COL_UID = "uid";
}
