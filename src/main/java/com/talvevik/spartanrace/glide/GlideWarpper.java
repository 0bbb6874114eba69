/*
 * Loads images into ImageViews through Glide, choosing a placeholder drawable, an optional pixel
 * size and an optional circle or rounded-corner transform. Each public method first returns on a
 * null context. It then builds the transformation it needs if the field is still empty, and passes
 * the request to one of the private load overloads that build the Glide request chain. A width and
 * height of -1 means no size override, and 0 in either one is replaced by a default of 1080 wide
 * or 1920 high. getInstance hands out a single shared object, so the cached transformations are
 * shared by all callers.
 */
package com.talvevik.spartanrace.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.talvevik.spartanrace.R;

/**
 * Wrapper around Glide for loading images into views.
 */
public class GlideWarpper {

    /**
     * Stays null until the first getInstance call creates the shared object.
     */
    private static GlideWarpper ourInstance = null;

    /**
     * Private, so the only way to get an instance is getInstance.
     */
    private GlideWarpper() {
    }

    /**
     * Singleton mode is used here
     *
     * @return
     */
    public static GlideWarpper getInstance() {
        // The object is created only while the field is null; every later call returns that same
        // object.
        if (ourInstance == null) {
            synchronized (GlideWarpper.class) {
                ourInstance = new GlideWarpper();
            }
        }
        return ourInstance;
    }

    /**
     * Each is built from the context of the first call that needs it and reused afterwards, so
     * contexts passed to later calls are not used to build it.
     */
    private CropCircleTransformation cropCircleTransformation;
    private RoundedCornersTransformation roundedCornersTransformation;
    /**
     * RADIUS and MARGIN are passed as the second and third constructor arguments of
     * RoundedCornersTransformation.
     */
    private final int RADIUS = 20;
    private final int MARGIN = 0;
    /**
     * getWidth and getHeight substitute these only when a caller passes 0 for that dimension.
     */
    private int DEFAULT_HEIGHT = 1920;
    private int DEFAULT_WIDTH = 1080;


    /**
     * Show default holder avatar
     *
     * @param context
     * @param view
     * @param <T>
     */
    public <T> void showDefaultHolderAvatar(Context context, ImageView view) {
        // A null context ends the call without any request, and the view keeps whatever it showed
        // before.
        if (context == null) {
            return;
        }

        if (cropCircleTransformation == null) {
            cropCircleTransformation = new CropCircleTransformation(context);
        }

        // Uses the overload that takes no image, so the drawable itself is loaded and cropped to a
        // circle, not a remote image.
        load(Glide.with(context), view, R.drawable.spartan_feed_placeholder, cropCircleTransformation);
    }

    public <T> void showPlaceHolderAvatar(Context context, ImageView view) {
        if (context == null) {
            return;
        }

        if (cropCircleTransformation == null) {
            cropCircleTransformation = new CropCircleTransformation(context);
        }

        // Same path as showDefaultHolderAvatar, but with a different drawable.
        load(Glide.with(context), view, R.drawable.avatar_img_place_holder, cropCircleTransformation);
    }

    /**
     * Load image of type: circle
     *
     * @param context
     * @param image
     * @param view
     * @param <T>
     */
    public <T> void loadAvatarCropCircle(Context context, T image, ImageView view) {
        if (context == null) {
            return;
        }

        if (cropCircleTransformation == null) {
            cropCircleTransformation = new CropCircleTransformation(context);
        }

        // The same drawable is used as the placeholder while loading, the error image and the
        // fallback for a null image.
        load(Glide.with(context), image, view, R.drawable.spartan_feed_placeholder, cropCircleTransformation);
    }

    /**
     * load image with image placeholder is image_placeholder
     *
     * @param context
     * @param image
     * @param view
     * @param <T>
     */
    public <T> void loadImage(Context context, T image, ImageView view) {
        if (context == null) {
            return;
        }

        // Passing -1 for width and height selects the branch with no size override.
        load(Glide.with(context), image, view, R.drawable.image_placeholder, -1, -1);
    }

    /**
     * load image with no placehoder
     *
     * @param context
     * @param image
     * @param view
     * @param <T>
     */
    public <T> void loadImageNoPlaceHolder(Context context, T image, ImageView view) {
        if (context == null) {
            return;
        }

        // Passes -1 for all three ints: no size override, and -1 as the resource id for
        // placeholder, error and fallback.
        load(Glide.with(context), image, view, -1, -1, -1);
    }

    /**
     * load image with image placeholder is image_placeholder
     *
     * @param context
     * @param image
     * @param view
     * @param width
     * @param height
     * @param <T>
     */
    public <T> void loadImage(Context context, T image, ImageView view, int width, int height) {
        if (context == null) {
            return;
        }

        // A 0 dimension takes its default: width 0 and height 500 give an override of 1080 x 500.
        load(Glide.with(context), image, view, R.drawable.image_placeholder, width, height);
    }

    /**
     * load image with rounded corners and placeholder is image_placeholder
     *
     * @param context
     * @param image
     * @param view
     * @param <T>
     */
    public <T> void loadImageRoundedConner(Context context, T image, ImageView view) {
        if (context == null) {
            return;
        }

        if (roundedCornersTransformation == null) {
            // Built once with radius 20 and margin 0, and shared with the sized overload below.
            roundedCornersTransformation = new RoundedCornersTransformation(context, RADIUS, MARGIN);
        }

        load(Glide.with(context), image, view, R.drawable.image_placeholder, -1, -1, roundedCornersTransformation);
    }

    public <T> void loadImageRoundedConner(Context context, T image, ImageView view, int width, int height) {
        if (context == null) {
            return;
        }

        if (roundedCornersTransformation == null) {
            roundedCornersTransformation = new RoundedCornersTransformation(context, RADIUS, MARGIN);
        }

        load(Glide.with(context), image, view, R.drawable.image_placeholder, width, height, roundedCornersTransformation);
    }

    /**
     * load image
     *
     * @param glidRequestManager
     * @param image
     * @param view
     * @param resourcePlaceHolder
     * @param width
     * @param height
     * @param <T>
     */
    private <T> void load(RequestManager glidRequestManager, T image, ImageView view, int resourcePlaceHolder, int width, int height) {
        // Both values must differ from -1 to apply a size. With 300 and -1, the unsized branch
        // runs and the 300 is ignored. The sized branch sets no error drawable.
        if (width != -1 && height != -1) {
            glidRequestManager.load(image)
                    .fallback(resourcePlaceHolder)
                    .placeholder(resourcePlaceHolder)
                    .override(getWidth(width), getHeight(height))
                    .into(view);
        } else {
            if (resourcePlaceHolder == -1) {
                glidRequestManager.load(image)
                        .fallback(resourcePlaceHolder)
                        .error(resourcePlaceHolder)
                        .placeholder(resourcePlaceHolder)
                        .into(view);
            } else {
                glidRequestManager.load(image)
                        .fallback(resourcePlaceHolder)
                        .error(resourcePlaceHolder)
                        .placeholder(resourcePlaceHolder)
                        .into(view);
            }

        }
    }

    private <T> void load(RequestManager glidRequestManager, T image, ImageView view, int resourcePlaceHolder,
            CropCircleTransformation cropCircleTransformation) {
        // dontAnimate turns off Glide's transition, so the circular avatar appears at once.
        glidRequestManager.load(image)
                .dontAnimate()
                .bitmapTransform(cropCircleTransformation)
                .fallback(resourcePlaceHolder)
                .error(resourcePlaceHolder)
                .placeholder(resourcePlaceHolder)
                .into(view);
    }

    private <T> void load(RequestManager glidRequestManager, ImageView view, int resourcePlaceHolder,
            CropCircleTransformation cropCircleTransformation) {
        // The placeholder resource id is loaded as the image itself, so the view ends up showing
        // that drawable cropped to a circle.
        glidRequestManager.load(resourcePlaceHolder)
                .bitmapTransform(cropCircleTransformation)
                .fallback(resourcePlaceHolder)
                .error(resourcePlaceHolder)
                .placeholder(resourcePlaceHolder)
                .into(view);
    }

    private <T> void load(RequestManager glidRequestManager, T image, ImageView view, int resourcePlaceHolder,
            int width, int height,
            RoundedCornersTransformation roundedCornersTransformation) {
        // Same -1 rule as the plain overload. Neither branch sets an error drawable, only a
        // fallback and a placeholder.
        if (width != -1 && height != -1) {
            glidRequestManager.load(image)
                    .fallback(resourcePlaceHolder)
                    .placeholder(resourcePlaceHolder)
                    .override(getWidth(width), getHeight(height))
                    .bitmapTransform(roundedCornersTransformation)
                    .into(view);
        } else {
            glidRequestManager.load(image)
                    .fallback(resourcePlaceHolder)
                    .placeholder(resourcePlaceHolder)
                    .bitmapTransform(roundedCornersTransformation)
                    .into(view);
        }
    }

    /**
     * Only 0 is replaced. Any other value, negative ones included, is passed through to override
     * unchanged.
     */
    private int getWidth(int width) {
        return width == 0 ? DEFAULT_WIDTH : width;
    }

    private int getHeight(int height) {
        return height == 0 ? DEFAULT_HEIGHT : height;
    }
}
