/*
 * Reads, inserts, updates and deletes tribe group rows through the app's content provider at the
 * tribe URI, using the Context held by BaseDB. Reads page through rows with limit and offset query
 * parameters and build a TribeGroupItem from each cursor row. Writes send each item's
 * toContentValues(). Update and delete find a row by the absolute hash code of its jid rather than
 * by a stored id, so callers must pass the same jid string the row belongs to.
 */
package com.talvevik.spartanraces.dbprovier;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.talvevik.spartanraces.dbprovier.item.BaseDB;
import com.talvevik.spartanraces.dbprovier.item.TribeGroupItem;

import java.util.ArrayList;
import java.util.List;

public class TribeDB extends BaseDB {
    public TribeDB(Context context) {
        super(context);
    }

    /**
     * Returns null, not an empty list, when the provider gives no cursor or no rows, so callers
     * must check for null.
     */
    public List<TribeGroupItem> getTribeGroupItem(int page, int limit) {
        // Pages start at 1: page 3 with limit 20 gives offset 40, and page 1 gives offset 0.
        int offset = (page - 1) * limit;
        Uri tribeUri = Uri.parse("content://com.talvevik.spartanraces.SpartanApp/tribe");
        Uri uri = tribeUri.buildUpon().appendQueryParameter("limit", String.valueOf(limit)).appendQueryParameter("offset", String.valueOf(offset)).build();
        Cursor cursor = getContext().getContentResolver().query(uri, new String[]{}, "", new String[]{}, "");
        if (cursor != null && cursor.moveToFirst()) {
            List<TribeGroupItem> tribeGroupItems = new ArrayList<>();
            do {
                TribeGroupItem item = new TribeGroupItem(cursor);
                tribeGroupItems.add(item);
                Log.e(">>>", item.toString());
            } while (cursor.moveToNext());
            cursor.close();
            return tribeGroupItems;
        }
        // Closes an empty cursor here, because the filled path has already closed its own cursor
        // before returning.
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * Makes one insert call per item, in list order. A null list is ignored and an empty list does
     * nothing.
     */
    public void insertTribeGroupItem(List<TribeGroupItem> tribeGroupItems) {
        if (tribeGroupItems == null) return;
        int size = tribeGroupItems.size();
        Uri tribeUri = Uri.parse("content://com.talvevik.spartanraces.SpartanApp/tribe");
        for (int i = 0; i < size; i++) {
            TribeGroupItem item = tribeGroupItems.get(i);
            getContext().getContentResolver().insert(tribeUri, item.toContentValues());
        }
    }


    public boolean updateTribeGroup(String jid, TribeGroupItem tribeGroupItem) {
        Uri tribeUri = Uri.parse("content://com.talvevik.spartanraces.SpartanApp/tribe");
        Uri uri = tribeUri.buildUpon().appendQueryParameter("_id", String.valueOf(Math.abs(jid.hashCode()))).appendPath(String.valueOf(Math.abs(jid.hashCode()))).build();
        int count = getContext().getContentResolver().update(uri, tribeGroupItem.toContentValues(), "", new String[]{});
        // True only if the provider reports at least one row changed.
        return count > 0;
    }


    public boolean deleteTribeGroup(String jid) {
        Uri tribeUri = Uri.parse("content://com.talvevik.spartanraces.SpartanApp/tribe");
        // Same hashed id as in the update, as the "_id" query parameter and the last path segment.
        Uri uri = tribeUri.buildUpon().appendQueryParameter("_id", String.valueOf(Math.abs(jid.hashCode()))).appendPath(String.valueOf(Math.abs(jid.hashCode()))).build();
        int count = getContext().getContentResolver().delete(uri, "", new String[]{});
        return count > 0;
    }
}
