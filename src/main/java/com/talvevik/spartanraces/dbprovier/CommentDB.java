/*
 * Pages, inserts, updates and deletes comments through the app's content provider. Paging is
 * carried by limit and offset query parameters on the comment URI. Single-row updates and deletes
 * use the comment/0 path, with the real id passed as an _id query parameter.
 */
package com.talvevik.spartanraces.dbprovier;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.talvevik.spartanraces.dbprovier.item.BaseDB;
import com.talvevik.spartanraces.dbprovier.item.CommentItem;

import java.util.ArrayList;
import java.util.List;

public class CommentDB extends BaseDB {

    public CommentDB(Context context) {
        super(context);
    }

    public List<CommentItem> getCommentList(int page, int count) {
        List<CommentItem> list = null;
        // The page is 1-based. For example, page 2 with count 10 skips the first 10 rows.
        int offset = (page - 1) * count;
        Uri providerUri = Uri.parse("content://com.talvevik.spartanraces.SpartanApp/comment")
                .buildUpon()
                .appendQueryParameter("limit", String.valueOf(count))
                .appendQueryParameter("offset", String.valueOf(offset))
                .build();
        Cursor cursor = getContext().getContentResolver().query(providerUri, new String[]{}, "", new String[]{},
                "");
        // The list exists only when at least one row came back. Otherwise the method returns null,
        // and the cursor is closed on both paths.
        if (cursor != null && cursor.moveToFirst()) {
            list = new ArrayList<>();
            do {
                CommentItem commentItem = new CommentItem(cursor);
                list.add(commentItem);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * A null list is ignored. Each comment is inserted in its own provider call, and the results
     * are not checked.
     */
    public void insertComment(List<CommentItem> commentItems) {
        if (commentItems != null) {
            int size = commentItems.size();
            Uri commentUri = Uri.parse("content://com.talvevik.spartanraces.SpartanApp/comment");
            for (int i = 0; i < size; i++) {
                CommentItem commentItem = commentItems.get(i);
                getContext().getContentResolver().insert(commentUri, commentItem.toContentValues());
            }
        }
    }

    public boolean updateComment(String commentId, CommentItem item) {
        // The path segment stays fixed at 0. The row actually targeted is given by the _id query
        // parameter.
        Uri providerUri = Uri.parse("content://com.talvevik.spartanraces.SpartanApp/comment/0")
                .buildUpon()
                .appendQueryParameter("_id", commentId)
                .build();
        // Writes every column from item.toContentValues to the matching row. It returns true only
        // if at least one row changed.
        return getContext().getContentResolver().update(providerUri, item.toContentValues(), "", new String[]{}) > 0;
    }

    public boolean deleteComment(String commentId) {
        Uri providerUri = Uri.parse("content://com.talvevik.spartanraces.SpartanApp/comment/0")
                .buildUpon()
                .appendQueryParameter("_id", commentId)
                .build();
        // Returns true only when the provider reports at least one deleted row.
        return getContext().getContentResolver().delete(providerUri, "", new String[]{}) > 0;
    }

}
