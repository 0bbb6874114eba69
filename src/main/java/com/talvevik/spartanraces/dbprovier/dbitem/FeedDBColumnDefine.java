/*
 * Column-name strings for feed rows. Unlike the other column classes beside it, none of these is
 * "_id"; the feed's own id is stored under feedId.
 */
package com.talvevik.spartanraces.dbprovier.dbitem;

public class FeedDBColumnDefine {
    public static final String COL_FEED_ID = "feedId";
    public static final String COL_CONTENT = "feedContent";
    public static final String COL_CREATETIME = "createdTime";
    public static final String COL_ADDTIONAL = "addtional";
    public static final String COL_LIKE = "like_total";
    public static final String COL_COMMENT = "comment_total";
    public static final String COL_IMAGEURLS = "imageUrl";
    public static final String COL_IMAGEIDS = "imageId";
    public static final String COL_UID="uid";
}
