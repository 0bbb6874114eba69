/*
 * Background task that takes a frame from a video URL with BitmapUtils and shows it in an
 * ImageView. The URL comes from the constructor, not from the execute() arguments. The view is
 * held through a WeakReference so a pending task does not keep it alive.
 */
package com.talvevik.spartanrace.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.talvevik.spartanrace.utils.BitmapUtils;

import java.lang.ref.WeakReference;

public class GetVideoThumbTask extends AsyncTask<String, Void, Bitmap> {
    private static final String TAG = "GetVideoThumbTask";
    private String videoUrl;
    private final WeakReference<ImageView> imageViewReference;
    private int errorIcon;
    private Context mContext;

    public GetVideoThumbTask(String videoUrl, ImageView imageView, int errorIcon) {
        imageViewReference = new WeakReference<>(imageView);
        this.errorIcon = errorIcon;
        this.videoUrl = videoUrl;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        if (!TextUtils.isEmpty(videoUrl)) {
            return BitmapUtils.getVideoFrameFromVideo(videoUrl);
        } else {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap b) {
        // A null frame leaves the view as it was, whether it came from an empty URL or a failed
        // grab, and a view already collected is skipped.
        if (b != null) {
            ImageView imageView = imageViewReference.get();
            if (imageView != null) {
                imageView.setImageBitmap(b);
            }
        }
    }

}
