package com.talvevik.spartanrace.utils;

import android.content.res.Resources;

public class ViewUtils {

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * A touch is a tap when it moved no more than CLICK_ACTION_THRESHHOLD px on either axis.
     */
    public static boolean isAClick(float startX, float endX, float startY, float endY) {
        return Math.abs(startX - endX) <= Constants.CLICK_ACTION_THRESHHOLD
                && Math.abs(startY - endY) <= Constants.CLICK_ACTION_THRESHHOLD;
    }
}
