/*
 * Reads and changes feed rows through the app's content provider. getFeedById and getFeeds map
 * cursor rows to FeedItem; the first returns a single feed and the second returns one page.
 * updateFeed and deleteFeed address one row by passing its id as an _id query parameter on the
 * feed/0 path.
 */
package com.talvevik.spartanraces.dbprovier;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.talvevik.spartanraces.dbprovier.item.BaseDB;
import com.talvevik.spartanraces.dbprovier.item.FeedItem;

import java.util.ArrayList;
import java.util.List;

public class FeedDB extends BaseDB {

    public FeedDB(Context context) {
        super(context);
    }

    /**
     * Only the first row of the cursor is read. The result is null when the cursor is null or
     * empty.
     */
    public FeedItem getFeedById(String feedId) {
        FeedItem feedItem = null;
        Uri providerUri = Uri.parse("content://com.talvevik.spartanraces.SpartanApp/feed/0")
                .buildUpon()
                .appendQueryParameter("_id",
                        String.valueOf(feedId))
                .build();
        Cursor cursor = getContext().getContentResolver().query(providerUri, new String[]{}, "", new String[]{},
                "");
        if (cursor != null && cursor.moveToFirst()) {
            feedItem = new FeedItem(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return feedItem;
    }
    public List<FeedItem> getFeeds(int page, int count) {
        // The page is 1-based. For example, page 1 with count 15 gives offset 0, and page 2 gives
        // offset 15.
        int offset = (page - 1) * count;
        Uri providerUri = Uri.parse("content://com.talvevik.spartanraces.SpartanApp/feed")
                .buildUpon()
                .appendQueryParameter("limit", String.valueOf(count))
                .appendQueryParameter("offset", String.valueOf(offset))
                .build();
        Cursor cursor = getContext().getContentResolver().query(providerUri, new String[]{}, "", new String[]{},
                "");
        // The filled path closes the cursor itself before returning. The close below therefore
        // runs only for an empty cursor.
        if (cursor != null && cursor.moveToFirst()) {
            ArrayList<FeedItem> feedItemArrayList = new ArrayList<>();
            do {
                FeedItem feedItem = new FeedItem(cursor);
                // Logs every row read at debug level, using FeedItem's toString.
                Log.d("FeedDB",feedItem.toString());
                feedItemArrayList.add(feedItem);
            } while (cursor.moveToNext());
            cursor.close();
            return feedItemArrayList;
        }
        if (cursor != null) {
            cursor.close();
        }
        // Reached when the cursor is null or holds no rows, so callers get null rather than an
        // empty list.
        return null;
    }
    public boolean updateFeed(String feedId, FeedItem item){
        Uri providerUri = Uri.parse("content://com.talvevik.spartanraces.SpartanApp/feed/0")
                .buildUpon()
                .appendQueryParameter("_id", feedId)
                .build();
        // Writes every column from item.toContentValues to the row with that _id. It returns true
        // only if a row changed.
        return getContext().getContentResolver().update(providerUri, item.toContentValues(), "", new String[]{}) > 0;
    }

    public boolean deleteFeed(String feedId){
        Uri providerUri = Uri.parse("content://com.talvevik.spartanraces.SpartanApp/feed/0")
                .buildUpon()
                .appendQueryParameter("_id", feedId)
                .build();
        // Returns true only when the provider reports at least one deleted row.
        return getContext().getContentResolver().delete(providerUri, "", new String[]{}) > 0;
    }
}
