/*
 * Wraps content provider calls on the workout URI to store, fetch, page, update and delete
 * WorkoutItem rows, using the Context from BaseDB. Items go in through toContentValues() and come
 * back by building a WorkoutItem from the current cursor row. All the single-row calls share one
 * URI shape: the path ends in a fixed 0 and the real id travels only in the _id query parameter,
 * so the provider decides how that id selects a row.
 */
package com.talvevik.spartanraces.dbprovier;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.talvevik.spartanraces.dbprovier.item.BaseDB;
import com.talvevik.spartanraces.dbprovier.item.WorkoutItem;

import java.util.ArrayList;
import java.util.List;

public class WorkoutDB extends BaseDB{
    public WorkoutDB(Context context) {
        super(context);
    }
    /**
     * Inserts one row per element, in order. The returned row URIs are not kept, so the caller
     * gets no per-item result. A null list is ignored.
     */
    public void insertWorkout(List<WorkoutItem> workoutItems) {
        if (workoutItems == null) return;
        int size = workoutItems.size();
        Uri workoutUri = Uri.parse("content://com.talvevik.spartanraces.SpartanApp/workout");
        for (int i = 0; i < size; i++) {
            WorkoutItem item = workoutItems.get(i);
            getContext().getContentResolver().insert(workoutUri, item.toContentValues());
        }
    }

    /**
     * Returns null when the cursor is null or empty. A null id becomes the text "null" through
     * String.valueOf.
     */
    public WorkoutItem getWorkoutById(String id) {
        Uri workoutUri = Uri.parse("content://com.talvevik.spartanraces.SpartanApp/workout/0");
        Uri uri = workoutUri.buildUpon().appendQueryParameter("_id", String.valueOf(id)).build();
        Cursor cursor = getContext().getContentResolver().query(uri, new String[]{}, "", new String[]{}, "");

        // Only the first row is read even if several match.
        if (cursor != null && cursor.moveToFirst()) {
            WorkoutItem item = new WorkoutItem(cursor);
            cursor.close();
            return item;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    public List<WorkoutItem> getWorkout(int page, int limit) {
        // Pages start at 1: page 2 with limit 10 gives offset 10.
        int offset = (page - 1) * limit;
        Uri workoutUri = Uri.parse("content://com.talvevik.spartanraces.SpartanApp/workout");
        Uri uri = workoutUri.buildUpon().appendQueryParameter("limit", String.valueOf(limit)).appendQueryParameter("offset", String.valueOf(offset)).build();
        Cursor cursor = getContext().getContentResolver().query(uri, new String[]{}, "", new String[]{}, "");

        // When nothing comes back, the method returns null rather than an empty list, after
        // closing any cursor it got.
        if (cursor != null && cursor.moveToFirst()) {
            List<WorkoutItem> workoutItems = new ArrayList<>();
            do {
                WorkoutItem item = new WorkoutItem(cursor);
                Log.d("FeedDB", item.toString());
                workoutItems.add(item);
            }
            while (cursor.moveToNext());
            cursor.close();
            return workoutItems;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * Builds the same URI as getWorkoutById. Returns true when the provider reports at least one
     * row changed.
     */
    public boolean updateWorkout(String id, WorkoutItem item) {
        Uri workoutUri = Uri.parse("content://com.talvevik.spartanraces.SpartanApp/workout/0");
        Uri uri = workoutUri.buildUpon().appendQueryParameter("_id", String.valueOf(id)).build();

        int count = getContext().getContentResolver().update(uri, item.toContentValues(), "", new String[]{});
        return count > 0;
    }
    /**
     * Returns true only if the provider reports that it deleted at least one row for this id.
     */
    public boolean deleteWorkout(String id) {
        Uri workoutUri = Uri.parse("content://com.talvevik.spartanraces.SpartanApp/workout/0");
        Uri uri = workoutUri.buildUpon().appendQueryParameter("_id", String.valueOf(id)).build();

        int count = getContext().getContentResolver().delete(uri, "", new String[]{});
        return count > 0;
    }
}
