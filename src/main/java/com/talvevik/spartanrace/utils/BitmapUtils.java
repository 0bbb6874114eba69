/*
 * Reads a preview frame out of a video and rescales bitmaps, with each method working on its own.
 */
package com.talvevik.spartanrace.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.util.HashMap;

public class BitmapUtils {

    /**
     * First frame of a local video file or a remote (http/https) video; null when it cannot be
     * read.
     */
    public static Bitmap getVideoFrameFromVideo(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Remote paths go through the headers overload of setDataSource; the empty map adds no
            // extra request headers.
            if (videoPath.startsWith("http://") || videoPath.startsWith("https://")) {
                retriever.setDataSource(videoPath, new HashMap<String, String>());
            } else {
                retriever.setDataSource(videoPath);
            }
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Release runs after both the success and the error path so the native retriever is
            // freed; its own exception is swallowed so it cannot replace the frame being returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public static Bitmap getResizedBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        // The filter flag true smooths the scaled pixels; aspect ratio is not kept, so a 200x100
        // bitmap asked for at 100x100 comes out squeezed horizontally.
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
}
