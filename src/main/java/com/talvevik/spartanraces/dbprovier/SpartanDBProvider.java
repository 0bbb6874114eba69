/*
 * Serves one SQLite database of seven tables (races, feed, workout, comment, tribe, chat,
 * user_info) through Android content URIs under a single authority. A static UriMatcher turns each
 * URI into a numeric code. getTableName and getUrlCallBackContent map that code to a table and to
 * a base URI for change notices, and insert, query, delete and update switch on the code again to
 * add row filters read from URI query parameters. Every operation shares the one writable database
 * opened in onCreate by the nested helper, which builds the tables and, on a version change, drops
 * and rebuilds them. Writes notify the content resolver so cursors registered in query can
 * refresh.
 */
package com.talvevik.spartanraces.dbprovier;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.HashMap;

public class SpartanDBProvider extends ContentProvider {
    /**
     * Column name of the primary key in every table here, and also the query parameter name that
     * carries a row id on ID URIs.
     */
    public static final String _ID = "_id";
    /**
     * Authority used both to build the URL_ strings and to register every pattern in uriMatcher,
     * so notified URIs fall under the same authority that queries match.
     */
    static final String PROVIDER_NAME = "com.talvevik.spartanraces.SpartanApp";
    /**
     * Base URIs returned by getUrlCallBackContent; insert appends the new rowid to one of them to
     * form the URI it returns and notifies.
     */
    static final String URL_RACES = "content://" + PROVIDER_NAME + "/races";
    static final String URL_FEED = "content://" + PROVIDER_NAME + "/feed";
    static final String URL_WORKOUT = "content://" + PROVIDER_NAME + "/workout";
    static final String URL_COMMENT = "content://" + PROVIDER_NAME + "/comment";
    static final String URL_TRIBE = "content://" + PROVIDER_NAME + "/tribe";
    static final String URL_CHAT = "content://" + PROVIDER_NAME + "/chat";
    static final String URL_UPDATE_CHAT = "content://" + PROVIDER_NAME + "/updatechat";
    static final String URL_USER_INFO = "content://" + PROVIDER_NAME + "/userinfo";
    /**
     * Match codes for uriMatcher, used only as switch labels, so they need only be distinct and
     * never -1, the value UriMatcher.NO_MATCH and getTableType use for no match.
     */
    static final int RACES = 2;
    static final int RACES_ID = 3;
    static final int FEED = 4;
    static final int FEED_ID = 5;
    static final int COMMENT = 8;
    static final int COMMENT_ID = 9;
    static final int TRIBE = 10;
    static final int TRIBE_ID = 11;
    static final int CHAT = 12;
    static final int CHAT_ID = 13;
    static final int CHAT_UPDATE = 14;
    static final int USERINFO = 15;
    static final int USERINFO_ID = 16;
    static final int WORKOUT = 6;
    static final int WORKOUT_ID = 7;
    /**
     * Filled once in the static block below and only read afterwards by every operation.
     */
    static final UriMatcher uriMatcher;
    static final String CHAT_TABLE_NAME = "chat";
    /**
     * Chat messages keyed by a text _id; because insert uses CONFLICT_REPLACE, inserting a message
     * whose _id already exists replaces the old row.
     */
    static final String CREATE_DB_TABLE_CHAT = "CREATE TABLE "+CHAT_TABLE_NAME+" ("+
            "         _id       TEXT        PRIMARY KEY NOT NULL," +
            "      mapping_message_id     TEXT    ," +
            "      owner_id     TEXT        NOT NULL," +
            "      chat_jid     TEXT," +
            "      chat_name           TEXT," +
            "      sender_jid    TEXT," +
            "      sender_name        TEXT," +
            "      sender_avatar        TEXT," +
            "      state     TEXT," +
            "      type       TEXT," +
            "      content       TEXT," +
            "      url       TEXT," +
            "      param       TEXT," +
            "      extra_data       TEXT," +
            "      ts    INTEGER)";
    static final String USER_INFO_TABLE_NAME = "user_info";
    /**
     * The tabs and spaces inside the column list are ignored by SQLite; onCreate trims only the
     * ends of the statement.
     */
    static final String CREATE_DB_TABLE_USER_INFO = "CREATE TABLE "+USER_INFO_TABLE_NAME+" ("+
            "\t " +
            "\tuid       \t\tTEXT, " +
            " \t_id       \tTEXT PRIMARY KEY, " +
            " \tavatar         TEXT, " +
            " \tdisplay_name        TEXT, " +
            " \temail        \tTEXT, " +
            " \towner        \tTEXT, " +
            " \tfirst_name        \t\tTEXT , " +
            " \tlast_name        \tTEXT , " +
            " \tbirthday        \tTEXT , " +
            " \tsex        \tTEXT , " +
            " \tjoined_time       TEXT, " +
            " \tinsert_time       TEXT, " +
            " \tupdate_time     \tTEXT)";

    //---for databases---
    static final String DATABASE_NAME = "Spartan";
    //---for races table---
    static final String RACSE_TABLE_NAME = "races";
    /**
     * The primary key is TEXT, so SQLite still gives each row a hidden integer rowid, and that
     * rowid, not _id, is what insert returns and appends to URIs.
     */
    static final String CREATE_DB_TABLE_RACES = "CREATE TABLE "+RACSE_TABLE_NAME+" (" +
            "         _id TEXT PRIMARY KEY NOT NULL," +
            "      eventName     TEXT        NOT NULL," +
            "      startDate     TEXT," +
            "      thumbnailUrl           TEXT," +
            "      thumbnailUrlSquare    TEXT," +
            "      thumbnailUrlRf        TEXT," +
            "      fullImageUrl     TEXT," +
            "      regUrl       TEXT," +
            "      thumbnailUrl240       TEXT," +
            "      thumbnailUrlSmall     TEXT," +
            "      additional    TEXT)";
    //---for Newsfeed table---
    static final String FEED_TABLE_NAME = "feed";
    /**
     * Columns declared TEXT[] get TEXT affinity under SQLite's type-name rules, so those values
     * are stored as plain text.
     */
    static final String CREATE_DB_TABLE_FEED = "CREATE TABLE "+FEED_TABLE_NAME+" (" +
            "\t " +
            "\tuid       \t\tTEXT, " +
            " \t_id       \tTEXT PRIMARY KEY, " +
            " \timageId         TEXT[], " +
            " \timageUrl        TEXT[], " +
            " \tfeedContent        \tTEXT, " +
            " \tlike_total        \t\tINTEGER , " +
            " \tcomment_total        \tINTEGER , " +
            " \tcreatedTime       TEXT, " +
            " \taddtional     \tTEXT)";
    //---for Workout table---
    static final String WORKOUT_TABLE_NAME = "workout";
    static final String CREATE_DB_TABLE_WOKROUT = "CREATE TABLE "+WORKOUT_TABLE_NAME+" ( " +
            "\t " +
            "\t_id        \tTEXT PRIMARY KEY, " +
            " \tmaxSlots        \t\tINTEGER , " +
            " \tlocationId         \tTEXT, " +
            " \tlocationAddress1      TEXT, " +
            " \tlocationName         TEXT, " +
            " \tlocationCity         TEXT, " +
            " \tlocationState        TEXT, " +
            " \tlocationCountry      TEXT, " +
            " \tlocationZip         \tTEXT, " +
            " \tlon         \tTEXT, " +
            " \tlat         \tTEXT, " +
            " \townerId         \t\tTEXT, " +
            " \tstartDateTime  \t\tTEXT, " +
            " \tdescription        \tTEXT, " +
            " \tname        \t\t\tTEXT, " +
            " \tfirstName     \t\tTEXT, " +
            " \temail\t     \t\t\tTEXT, " +
            " \tlastName      \t\tTEXT, " +
            " \tversion        \t\tINT, " +
            " \timageId        \t\tTEXT, " +
            " \tfullImage        \t\tTEXT, " +
            " \tmeta      \t\t\tTEXT, " +
            " \tcreateTime            TEXT)";
    //---for Comment table---
    static final String COMMENT_TABLE_NAME = "comment";
    /**
     * feed_id is NOT NULL with no default, so inserting a comment without it fails,
     * insertWithOnConflict returns -1 and insert throws.
     */
    static final String CREATE_DB_TABLE_COMMENT = "CREATE TABLE "+COMMENT_TABLE_NAME+" (" +
            "         _id       TEXT        PRIMARY KEY NOT NULL," +
            "      feed_id       TEXT        NOT NULL," +
            "      content       TEXT," +
            "      ts       TEXT," +
            "      uid       TEXT)";

    //---for tribe table---
    static final String TRIBE_TABLE_NAME = "tribe";
    /**
     * name is NOT NULL with no default, so a tribe insert without a name fails and insert throws.
     */
    static final String CREATE_DB_TABLE_TRIBE = "CREATE TABLE "+TRIBE_TABLE_NAME+" (" +
            "         _id       TEXT        PRIMARY KEY NOT NULL," +
            "      name       TEXT        NOT NULL," +
            "      jid       TEXT," +
            "      membercount       TEXT)";

    //---versions number---
    static final int DATABASE_VERSION = 9;
    static {
        // "#" matches one numeric path segment, so races/12 gives RACES_ID while races/abc gives
        // no match; updatechat has no ID form.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(PROVIDER_NAME, "races", RACES);
        uriMatcher.addURI(PROVIDER_NAME, "races/#", RACES_ID);
        uriMatcher.addURI(PROVIDER_NAME, "feed", FEED);
        uriMatcher.addURI(PROVIDER_NAME, "feed/#", FEED_ID);
        uriMatcher.addURI(PROVIDER_NAME, "workout", WORKOUT);
        uriMatcher.addURI(PROVIDER_NAME, "workout/#", WORKOUT_ID);
        uriMatcher.addURI(PROVIDER_NAME, "comment", COMMENT);
        uriMatcher.addURI(PROVIDER_NAME, "comment/#", COMMENT_ID);
        uriMatcher.addURI(PROVIDER_NAME, "tribe", TRIBE);
        uriMatcher.addURI(PROVIDER_NAME, "tribe/#", TRIBE_ID);
        uriMatcher.addURI(PROVIDER_NAME, "chat", CHAT);
        uriMatcher.addURI(PROVIDER_NAME, "chat/#", CHAT_ID);
        uriMatcher.addURI(PROVIDER_NAME, "updatechat", CHAT_UPDATE);
        uriMatcher.addURI(PROVIDER_NAME, "userinfo", USERINFO);
        uriMatcher.addURI(PROVIDER_NAME, "userinfo/#", USERINFO_ID);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        Context context = getContext();
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        // Opens or creates the database file now, running DatabaseHelper.onCreate on first use or
        // onUpgrade after a version change, so later calls find the tables ready.
        db = dbHelper.getWritableDatabase();
        return db != null;
    }

    private int getTableType(Uri uri) {
        // -1 equals UriMatcher.NO_MATCH, so a null URI and an unmatched URI look the same to every
        // caller.
        int out = -1;
        if (uri == null) {
            return out;
        }

        out = uriMatcher.match(uri);
        return out;
    }

    /**
     * Returns "" for no match, which callers test with TextUtils.isEmpty; collection and ID codes
     * of one resource share a table, and both chat codes and updatechat all go to chat.
     */
    private String getTableName(Uri uri) {
        String out = "";
        switch (getTableType(uri)) {
            case RACES:
            case RACES_ID:
                out = RACSE_TABLE_NAME;
                break;
            case FEED:
            case FEED_ID:
                out = FEED_TABLE_NAME;
                break;
            case WORKOUT:
            case WORKOUT_ID:
                out = WORKOUT_TABLE_NAME;
                break;

            case COMMENT:
            case COMMENT_ID:
                out = COMMENT_TABLE_NAME;
                break;

            case TRIBE:
            case TRIBE_ID:
                out = TRIBE_TABLE_NAME;
                break;
            case CHAT:
            case CHAT_ID:
            case CHAT_UPDATE:
                out = CHAT_TABLE_NAME;
                break;
            case USERINFO:
            case USERINFO_ID:
                out = USER_INFO_TABLE_NAME;
                break;
        }
        return out;
    }

    /**
     * Same switch as getTableName but yielding the notification base; CHAT_UPDATE gives the
     * updatechat URL although its table is chat, so rows inserted through updatechat are announced
     * under that URL.
     */
    private String getUrlCallBackContent(Uri uri) {
        String out = "";
        switch (getTableType(uri)) {
            case RACES:
            case RACES_ID:
                out = URL_RACES;
                break;

            case FEED:
            case FEED_ID:
                out = URL_FEED;
                break;

            case WORKOUT:
            case WORKOUT_ID:
                out = URL_WORKOUT;
                break;
            case COMMENT:
            case COMMENT_ID:
                out = URL_COMMENT;
                break;
            case TRIBE:
            case TRIBE_ID:
                out = URL_TRIBE;
                break;
            case CHAT:
            case CHAT_ID:
                out = URL_CHAT;
                break;
            case CHAT_UPDATE:
                out = URL_UPDATE_CHAT;
                break;
            case USERINFO:
            case USERINFO_ID:
                out = URL_USER_INFO;
                break;
        }
        return out;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        String tableName = getTableName(uri);
        // Both lookups come from the same match code, so an unmatched URI yields empty strings for
        // both.
        String urlContent = getUrlCallBackContent(uri);

        long rowID = -1;
        if (!TextUtils.isEmpty(tableName)) {
            // CONFLICT_REPLACE removes any row with the same _id before inserting, so insert
            // doubles as an upsert; the result is the new rowid or -1 on failure.
            rowID = db.insertWithOnConflict(tableName, "", values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        }

        Uri _uri = null;
        // Success needs a rowid above 0 and a base URL; for example rowid 42 in races yields the
        // races base URI with /42 appended, which is both notified and returned.
        if (rowID > 0 && !TextUtils.isEmpty(urlContent)) {
            Uri CONTENT_URI = Uri.parse(urlContent);
            _uri = ContentUris.withAppendedId(CONTENT_URI, rowID);
            if (getContext() != null) {
                getContext().getContentResolver().notifyChange(_uri, null);
            }
            return _uri;
        }
        // Reached when the URI matches nothing or the insert returned -1, so callers get an
        // exception rather than null.
        throw new SQLException("Failed to add a record into " + uri);
    }

    /**
     * Puts the row id first so it binds to the leading "_id = ?" placeholder ahead of the caller's
     * own arguments; value "7" with ["a","b"] gives ["7","a","b"], and null arguments give ["7"].
     */
    private static String[] prependArg(String value, String[] selectionArgs) {
        if (selectionArgs == null) {
            return new String[]{value};
        }
        String[] out = new String[selectionArgs.length + 1];
        out[0] = value;
        System.arraycopy(selectionArgs, 0, out, 1, selectionArgs.length);
        return out;
    }

    /**
     * Maps each requested column to itself, one entry per name, so the builder accepts just the
     * columns the caller asked for; a null or empty projection yields an empty map.
     */
    private HashMap<String, String> buildHashMapProjection(String[] projection) {
        HashMap<String, String> hashMap = new HashMap<String, String>();

        if ((projection != null) && (projection.length > 0)) {
            for (String col : projection) {
                if (!hashMap.containsKey(col)) {
                    hashMap.put(col, col);
                }
            }
        }
        return hashMap;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor c = null;
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String tableName = getTableName(uri);

        // An unmatched URI skips all of this and query returns null instead of throwing.
        if (!TextUtils.isEmpty(tableName)) {
            qb.setTables(tableName);
            qb.setProjectionMap(buildHashMapProjection(projection));
            // If this is a row query, limit the result set to the passed in row.

            switch (uriMatcher.match(uri)) {
                case RACES_ID:
                case FEED_ID:
                case WORKOUT_ID:
                case COMMENT_ID:
                case TRIBE_ID:
                    // The row id comes from the "_id" query parameter, not from the numeric path
                    // segment; races/5 without an _id parameter adds no filter and reads the whole
                    // table.
                    String rowID = uri.getQueryParameter(_ID);
                    if (!TextUtils.isEmpty(rowID)) {
                        qb.appendWhere(_ID + "=");
                        // appendWhereEscapeString quotes and escapes the value as an SQL string
                        // literal; the builder later joins this where part with the caller's
                        // selection using AND.
                        qb.appendWhereEscapeString(rowID);
                    }
                    break;
                case CHAT:
                case CHAT_ID:
                    // Both chat filters come from query parameters on chat or chat/#; either may
                    // be absent, and with neither the whole table is read.
                    String ownerId = uri.getQueryParameter("ownerId");
                    String chatJid = uri.getQueryParameter("chatJid");

                    // With both ownerId and chatJid the filter is "owner_id='a' AND chat_jid='b'".
                    if (!TextUtils.isEmpty(ownerId)) {
                        String ownerIdFilter = "owner_id" + "=";
                        qb.appendWhere(ownerIdFilter);
                        qb.appendWhereEscapeString(ownerId);
                    }
                    if (!TextUtils.isEmpty(chatJid)) {
                        // The AND prefix is added only when the owner filter was appended first,
                        // so the clause never begins with AND.
                        String chatJidFilter = (TextUtils.isEmpty(ownerId) ? "" : " AND ") + "chat_jid" + "=";
                        qb.appendWhere(chatJidFilter);
                        qb.appendWhereEscapeString(chatJid);
                    }
                    break;
                // Only the ID form of userinfo gets filters; plain userinfo reads by the caller's
                // selection alone.
                case USERINFO_ID:
                    String id = uri.getQueryParameter(_ID);
                    if (!TextUtils.isEmpty(id)) {
                        qb.appendWhere(_ID + "=");
                        qb.appendWhereEscapeString(id);
                    }

                    String owner = uri.getQueryParameter("owner");
                    // With both _id and owner the filter is "_id='a' AND owner='b'".
                    if (!TextUtils.isEmpty(owner)) {
                        qb.appendWhere((TextUtils.isEmpty(id) ? "" : " AND ") + "owner" + "=");
                        qb.appendWhereEscapeString(owner);
                    }
                    break;
            }
            String limitQuery = null;
            // Example: limit=20 and offset=40 give "40,20", which SQLite reads as skip 40 rows and
            // return 20; limit=-1 means no limit, and an offset without a limit is ignored.
            String limit = uri.getQueryParameter("limit");
            String offset = uri.getQueryParameter("offset");
            if (!TextUtils.isEmpty(limit)) {
                if (limit.equals("-1")) {
                    limitQuery = null;
                } else {
                    if (!TextUtils.isEmpty(offset)) {
                        limitQuery = offset;
                        limitQuery += "," + limit;
                    } else {
                        limitQuery = limit;
                    }
                }
            }

            // No grouping or having is used; columns in projection are resolved through the map
            // set above.
            c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder, limitQuery);
            /*
             * register to watch a content URI for changes
             */
            if (getContext() != null && getContext().getContentResolver() != null) {
                // The cursor observes this URI and its descendants, so an insert that notifies the
                // chat base URI with /42 appended refreshes a cursor opened on the chat base URI.
                c.setNotificationUri(getContext().getContentResolver(), uri);
            }
        }

        return c;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        String tableName = getTableName(uri);
        // Read once for all branches, though only the ID codes use it.
        String rowID = uri.getQueryParameter(_ID);
        switch (uriMatcher.match(uri)) {
            // Collection codes delete by the caller's selection alone, and a null selection
            // deletes every row of the table; chat and updatechat have no case here and reach the
            // default exception.
            case RACES:
            case FEED:
            case WORKOUT:
            case COMMENT:
            case TRIBE:
            case USERINFO:
                count = db.delete(tableName, selection, selectionArgs);
                break;
            case WORKOUT_ID:
            case RACES_ID:
            case FEED_ID:
            case COMMENT_ID:
            case TRIBE_ID:
                // Without an _id parameter nothing is deleted and count stays 0; _id=7 with
                // selection "uid=?" runs "_id = ? AND (uid=?)" with arguments ["7", uid].
                if (!TextUtils.isEmpty(rowID)) {
                    count = db.delete(
                            tableName,
                            _ID + " = ?" +
                                    (!TextUtils.isEmpty(selection) ? " AND (" +
                                            selection + ')' : ""), prependArg(rowID, selectionArgs));

                }
                break;
            case CHAT_ID:
                String chatJid = uri.getQueryParameter("chatJid");
                String[] chatArgs = selectionArgs;
                // A chatJid parameter replaces the caller's selection and arguments entirely, so
                // _id=m1 and chatJid=j1 run "_id = ? AND (chat_jid=?)" with ["m1","j1"].
                if (!TextUtils.isEmpty(chatJid)) {
                    selection = "chat_jid" + "=?";
                    chatArgs = new String[]{chatJid};
                }
                if (!TextUtils.isEmpty(rowID)) {
                    count = db.delete(tableName,
                            _ID + " = ?" +
                                    (!TextUtils.isEmpty(selection) ? " AND (" +
                                            selection + ')' : ""), prependArg(rowID, chatArgs));
                } else {
                    // With neither an _id parameter nor a selection, nothing is deleted and count
                    // stays 0.
                    if (!TextUtils.isEmpty(selection)) {
                        count = db.delete(tableName, selection, chatArgs);
                    }
                }

                break;
            case USERINFO_ID:
                String owner = uri.getQueryParameter("owner");
                String[] ownerArgs = selectionArgs;
                // Same scheme as chat: an owner parameter replaces the caller's selection and
                // arguments with owner=? and the owner value.
                if (!TextUtils.isEmpty(owner)) {
                    selection = "owner" + "=?";
                    ownerArgs = new String[]{owner};
                }
                if (!TextUtils.isEmpty(rowID)) {
                    count = db.delete(tableName,
                            _ID + " = ?" +
                                    (!TextUtils.isEmpty(selection) ? " AND (" +
                                            selection + ')' : ""), prependArg(rowID, ownerArgs));
                } else {
                    if (!TextUtils.isEmpty(selection)) {
                        count = db.delete(tableName, selection, ownerArgs);
                    }
                }

                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Notifies the request URI even when count is 0, so observers may refresh with nothing
        // changed.
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        String tableName = getTableName(uri);
        String rowID = uri.getQueryParameter(_ID);
        switch (uriMatcher.match(uri)) {
            // COMMENT, CHAT and CHAT_ID have no case here and reach the default exception, so chat
            // rows are updated only through updatechat.
            case RACES:
            case FEED:
            case WORKOUT:
            case TRIBE:
            case USERINFO:
                count = db.update(tableName, values, selection, selectionArgs);
                break;

            case RACES_ID:
            case FEED_ID:
            case WORKOUT_ID:
            case COMMENT_ID:
            case TRIBE_ID:
            case USERINFO_ID:
                // As in delete, the row id comes from the _id query parameter and is prepended to
                // the arguments; without it count stays 0.
                if (!TextUtils.isEmpty(rowID)) {
                    count = db.update(tableName, values, _ID + " = ?" +
                            (!TextUtils.isEmpty(selection) ? " AND (" +
                                    selection + ')' : ""), prependArg(rowID, selectionArgs));
                }
                break;
            case CHAT_UPDATE:
                if (!TextUtils.isEmpty(rowID)) {
                    // The extra space after the placeholder just gives "_id = ?  AND (...)", which
                    // SQLite parses the same way.
                    count = db.update(tableName, values, _ID + " = ? " +
                            (!TextUtils.isEmpty(selection) ? " AND (" +
                                    selection + ')' : ""), prependArg(rowID, selectionArgs));
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Notifies the URI as given; an updatechat URI is not a descendant of the chat base URI,
        // so cursors registered on chat are not notified by it.
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        // Each matched code returns its own type string; unmatched URIs throw here rather than
        // returning null.
        switch (uriMatcher.match(uri)) {
            case RACES:
                return "vnd.android.cursor.dir/com.flyproduction.smokiechat.provider.SpartanDBProvider." +
                        "races";
            case RACES_ID:
                return "vnd.android.cursor.dir/com.flyproduction.smokiechat.provider.SpartanDBProvider." +
                        "races_id";
            case FEED:
                return "vnd.android.cursor.dir/com.flyproduction.smokiechat.provider.SpartanDBProvider." +
                        "feeds";
            case FEED_ID:
                return "vnd.android.cursor.dir/com.flyproduction.smokiechat.provider.SpartanDBProvider." +
                        "feeds_id";
            case WORKOUT:
                return "vnd.android.cursor.dir/com.flyproduction.smokiechat.provider.SpartanDBProvider." +
                        "workouts";
            case WORKOUT_ID:
                return "vnd.android.cursor.dir/com.flyproduction.smokiechat.provider.SpartanDBProvider." +
                        "workout_id";
            case COMMENT:
                return "vnd.android.cursor.dir/com.flyproduction.smokiechat.provider.SpartanDBProvider." +
                        "comment";
            case COMMENT_ID:
                return "vnd.android.cursor.dir/com.flyproduction.smokiechat.provider.SpartanDBProvider." +
                        "comment_id";
            case TRIBE:
                return "vnd.android.cursor.dir/com.flyproduction.smokiechat.provider.SpartanDBProvider." +
                        "tribe";
            case TRIBE_ID:
                return "vnd.android.cursor.dir/com.flyproduction.smokiechat.provider.SpartanDBProvider." +
                        "tribe_id";
            case CHAT:
                return "vnd.android.cursor.dir/com.flyproduction.smokiechat.provider.SpartanDBProvider." +
                        "chat";
            case CHAT_ID:
                return "vnd.android.cursor.dir/com.flyproduction.smokiechat.provider.SpartanDBProvider." +
                        "chat_id";
            case CHAT_UPDATE:
                return "vnd.android.cursor.dir/com.flyproduction.smokiechat.provider.SpartanDBProvider." +
                        "chat_update";
            case USERINFO:
                return "vnd.android.cursor.dir/com.flyproduction.smokiechat.provider.SpartanDBProvider." +
                        "userinfo";
            case USERINFO_ID:
                return "vnd.android.cursor.dir/com.flyproduction.smokiechat.provider.SpartanDBProvider." +
                        "userinfo_id";
            /**
             * If the URI pattern does not match any permitted patterns, throws exception.
             */
            default: throw new IllegalArgumentException( "Unsupported URI: " + uri );
        }
    }

    //---helper class to create the database---
    private static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * A null cursor factory selects the default one; name and version come from the constants
         * above.
         */
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // No table refers to another, so creation order does not matter; trim strips
            // whitespace from the ends of each statement.
            db.execSQL(CREATE_DB_TABLE_RACES.trim());
            db.execSQL(CREATE_DB_TABLE_FEED.trim());
            db.execSQL(CREATE_DB_TABLE_WOKROUT.trim());
            db.execSQL(CREATE_DB_TABLE_COMMENT.trim());
            db.execSQL(CREATE_DB_TABLE_TRIBE.trim());
            db.execSQL(CREATE_DB_TABLE_CHAT.trim());
            db.execSQL(CREATE_DB_TABLE_USER_INFO.trim());
        }

        /**
         * oldVersion and newVersion are not read: any version change drops all seven tables and
         * rebuilds them empty, so every stored row is lost.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            //---Drop older tables, if existed---
            db.execSQL("DROP TABLE IF EXISTS " + RACSE_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + FEED_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + WORKOUT_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + COMMENT_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + TRIBE_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + CHAT_TABLE_NAME);
            db.execSQL("DROP TABLE IF EXISTS " + USER_INFO_TABLE_NAME);

            // Reusing onCreate keeps the rebuilt schema identical to the CREATE constants.
            onCreate(db);
        }
    }
}
