/*
 * Screen width and height are read from the app context's display metrics once, when the class
 * first loads. SpartanApp's context must therefore exist before any field is used, and the values
 * never change after that.
 */
package com.talvevik.spartanrace.utils;

import android.Manifest;

import com.talvevik.spartanrace.application.SpartanApp;

/**
 * <p/>
 * collect all constants in this class
 */
public class Constants {
    public static final int SCREEN_WIDTH = SpartanApp.getAppContext()
            .getResources().getDisplayMetrics().widthPixels;
    public static final int SCREEN_HEIGHT = SpartanApp.getAppContext()
            .getResources().getDisplayMetrics().heightPixels;

    public static final float CLICK_ACTION_THRESHHOLD = 5;

    public static final int MAX_CLICK_DURATION = 300;

    /**
     * Suits PermissionUtil.checkListPermission, which returns true only when both location
     * permissions are granted.
     */
    public static final String[] permissionLocation = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

}
