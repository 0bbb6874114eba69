/*
 * Column-name strings for stored chat content rows: a local _id, a mapped message id, a timestamp,
 * message type, content, state, a parameter and a URL JSON column, sender and chat identity
 * fields, an owner id and extra data. Code that reads or writes these rows must use these exact
 * keys.
 */
package com.talvevik.spartanraces.dbprovier.dbitem;

public class ChatContentDBColumnDefine {
    public static final String COL_ID = "_id";
    public static final String COL_MAPPING_ID = "mapping_message_id";
    public static final String COL_TS = "ts";
    public static final String COL_MSG_TYPE = "type";
    public static final String COL_MSG_CONTENT = "content";
    public static final String COL_MSG_STATE = "state";
    public static final String COL_PARAM = "param";
    public static final String COL_MSG_URLS_JSON = "url";
    public static final String COL_SENDER_JID = "sender_jid";
    public static final String COL_SENDER_NAME = "sender_name";
    public static final String COL_SENDER_AVATAR = "sender_avatar";
    public static final String COL_CHAT_JID = "chat_jid";
    public static final String COL_CHAT_NAME = "chat_name";
    public static final String COL_OWNER_ID = "owner_id";
    public static final String COL_EXTRADATA = "extra_data";
}
