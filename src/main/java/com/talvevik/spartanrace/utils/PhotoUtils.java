/*
 * Loads images with Glide, preferring a copy already stored on the device. getLocalFile maps a url
 * through its MD5 hash to a stored path, falling back to the url itself. loadPhoto uses that
 * mapping for both the main and the fallback url, so a failed main load is retried once with the
 * fallback before the error image is shown.
 */
package com.talvevik.spartanrace.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talvevik.spartanrace.database.DBHelper;

public class PhotoUtils {

    /**
     * The local copy saved for this remote url (see DBHelper.savePhotoToDB) when it still exists,
     * else the url itself.
     */
    public static String getLocalFile(String url) {
        // The lookup key is the MD5 hex of the url, so the same url always finds the same stored
        // row.
        String localPath = DBHelper.getInstance().getLocalPhoto(Utils.md5(url));
        return localPath != null ? localPath : url;
    }

    /**
     * Loads url (or its local copy) into the view; if that fails, loads fallbackUrl instead.
     */
    public static void loadPhoto(final Context context, String url, final String fallbackUrl, int placeholderRes,
                                 final int errorRes, final ImageView imageView) {
        Glide.with(context)
                .load(getLocalFile(url))
                .placeholder(placeholderRes)
                .dontAnimate()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // The fallback request is posted to the view's message queue rather than
                        // started inside the failing request's listener callback.
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                Glide.with(context)
                                        .load(getLocalFile(fallbackUrl))
                                        .error(errorRes)
                                        .dontAnimate()
                                        .into(imageView);
                            }
                        });
                        // Returning true tells Glide the failure is handled, so it does not apply
                        // its own error handling to the view before the fallback runs; only the
                        // fallback request carries the error image.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        // Returning false lets Glide put the loaded drawable into the view as
                        // usual.
                        return false;
                    }
                })
                .into(imageView);
    }
}
