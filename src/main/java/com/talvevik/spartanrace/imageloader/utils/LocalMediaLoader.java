/*
 * loadAllImage queries the MediaStore for picture paths on a new thread, newest first. It groups
 * them into an all-pictures folder plus one folder per parent directory, then passes the finished
 * list to the listener on the UI thread. The activity is kept for its ContentResolver, strings and
 * UI thread, and each call starts its own thread.
 */
package com.talvevik.spartanrace.imageloader.utils;

import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.talvevik.spartanrace.R;
import com.talvevik.spartanrace.imageloader.model.LocalMedia;
import com.talvevik.spartanrace.imageloader.model.LocalMediaFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures from the MediaStore, newest first, off the UI thread. Folder 0 holds
 * all pictures; one folder follows per directory.
 */
public class LocalMediaLoader {
    private FragmentActivity activity;

    /** type 1 is pictures, the only kind loaded. */
    public LocalMediaLoader(FragmentActivity activity, int type) {
        // The type argument is not stored and does not affect what is loaded.
        this.activity = activity;
    }

    public void loadAllImage(final LocalMediaLoadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LocalMediaFolder all = new LocalMediaFolder(activity.getString(R.string.all_images));
                // LinkedHashMap keeps directories in the order they first appear, which is the
                // order of each directory's newest picture.
                Map<String, LocalMediaFolder> byDirectory = new LinkedHashMap<>();
                // Only the DATA column is requested, so cursor.getString(0) below reads the file
                // path.
                Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA}, null, null,
                        MediaStore.Images.Media.DATE_ADDED + " DESC");
                // With a null cursor the listener still receives one folder: the empty
                // all-pictures folder.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        LocalMedia media = new LocalMedia(path);
                        all.getImages().add(media);
                        File directory = new File(path).getParentFile();
                        // Folders are keyed by full path, so two directories with the same name
                        // stay separate, although both show that name.
                        LocalMediaFolder folder = byDirectory.get(directory.getPath());
                        if (folder == null) {
                            folder = new LocalMediaFolder(directory.getName());
                            byDirectory.put(directory.getPath(), folder);
                        }
                        // The same LocalMedia object is added to both the all-pictures folder and
                        // its own directory's folder.
                        folder.getImages().add(media);
                    }
                    cursor.close();
                }
                final List<LocalMediaFolder> folders = new ArrayList<>();
                folders.add(all);
                // The all-pictures folder is added first, so it is always index 0, and the
                // directory folders follow in map order.
                folders.addAll(byDirectory.values());
                // The listener is called on the UI thread, so it can update views directly.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.loadComplete(folders);
                    }
                });
            }
        }).start();
    }

    public interface LocalMediaLoadListener {
        void loadComplete(List<LocalMediaFolder> folders);
    }
}
