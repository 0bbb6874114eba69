/*
 * Holds process-wide mutable static state: the current profile, fields collected at sign-up,
 * location, the unread-badge count and storage folder paths. The sign-up fields (CurentUserName,
 * CurrentGender and so on) are copied into the CURRENT_* profile fields by copyFromSignUp, which
 * also turns the gender code into text. Only the unread count is guarded by a lock; every other
 * field is a plain static with no synchronization. The phone-number helpers do nothing while the
 * list is null.
 */
package com.talvevik.spartanrace.utils;

import android.app.Activity;
import android.location.Location;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class GlobalData {
    public static final String DEAULT_CITY = "Boston";
    public static int PENDING_TASK = -1;
    public static String GCM_REG_ID = "";
    // Current profile
    //For global use for image, username
    public static String CURRENT_AVATAR;
    public static String CURRENT_DISPLAYNAME;
    public static String CURRENT_GENDER;
    public static String CURRENT_AVATAR_SIGN_URL = "";
    public static String CURRENT_PHONENUM;
    public static String CURRENT_USERNAME = "1234";
    public static long CURRENT_BIRTHDAY = 0;

    /**
     * Null until it is assigned a list; AddNewPhoneNumber and RemovePhoneNumber do nothing while
     * it is null.
     */
    public static ArrayList<String> CURRENT_PHONE_NUMBER_ARRAY = null;

    public static boolean CURRENT_SAVELOCAL = false;

    public static int MY_POINT = 0;

    public static boolean NEED_GET_MY_POINT = false;

    public static boolean START_APP_WITH_OUT_NETWORK = false;

    public static String CurentUserName = "";
    public static String CurentFullName = "";
    public static String CurentPassword = "";
    public static String CurrentAvatar = "";
    public static String CurrentPhoneNumber = "";
    /**
     * copyFromSignUp maps 1 to "Male" and 0 to "Female"; this starting value of -1, or any other
     * value, gives "".
     */
    public static int CurrentGender = -1;

    public static boolean USER_LOGOUTING = false;

    /**
     * Starts at 0, the value of AppConstants.SCREEN_TYPE_LDPI.
     */
    public static int screenType = 0;

    public static int statusBarHeight = 0;

    public static boolean isAlive = false;

    public static boolean isGettingLocation = false;

    public static Activity currentActivity;

    public static HashMap<String, String> AlphaCharacterPhoneName;

    /**
     * Non-null from the start. A new Location has latitude and longitude 0.0, so
     * getLocationAsString returns "0.0,0.0" until a real fix is stored.
     */
    public static Location currentLocation = new Location("SpartanLocation");
    public static String mCurrentCity = GlobalData.DEAULT_CITY;

    public static boolean isUploadForAvatar = false;

    /**
     * Read and written only under mLockUnread, through GetBadgetUnread and SetBadetUnread.
     */
    private static int UNREAD_BADGET_FROM_SERVER = 0;
    private static final Object mLockUnread = new Object();

    /**
     * CURRENT_SAVELOCAL is reset to false. The signed avatar URL is rebuilt only when the avatar
     * is non-empty; otherwise the previous CURRENT_AVATAR_SIGN_URL is kept.
     */
    public static void copyFromSignUp() {
        CURRENT_AVATAR = CurrentAvatar;
        CURRENT_DISPLAYNAME = CurentFullName;
        if (GlobalData.CurrentGender == 1) {
            CURRENT_GENDER = "Male";
        } else if (GlobalData.CurrentGender == 0)
            CURRENT_GENDER = "Female";
        else
            CURRENT_GENDER = "";

        CURRENT_PHONENUM = CurrentPhoneNumber;
        CURRENT_USERNAME = CurentUserName;
        CURRENT_SAVELOCAL = false;

        if (!TextUtils.isEmpty(CURRENT_AVATAR)) {
            CURRENT_AVATAR_SIGN_URL = AmazonS3Utils.buildUrl(CURRENT_AVATAR).toString();
        }
    }

    public static int GetBadgetUnread() {

        synchronized (mLockUnread) {
            return UNREAD_BADGET_FROM_SERVER;
        }
    }

    public static void SetBadetUnread(int value) {

        synchronized (mLockUnread) {
            // Negative values are clamped, so SetBadetUnread(-3) stores 0.
            UNREAD_BADGET_FROM_SERVER = (value < 0 ? 0 : value);
        }
    }

    public static void AddNewPhoneNumber(String value) {
        if (CURRENT_PHONE_NUMBER_ARRAY != null) {
            CURRENT_PHONE_NUMBER_ARRAY.add(value);
        }
    }

    /**
     * Removes only the first equal entry; later duplicates stay. Breaking right after remove also
     * avoids skipping the element that shifts into idx.
     */
    public static void RemovePhoneNumber(String value) {
        if (CURRENT_PHONE_NUMBER_ARRAY != null) {
            for (int idx = 0; idx < CURRENT_PHONE_NUMBER_ARRAY.size(); ++idx) {
                String phoneNumber = CURRENT_PHONE_NUMBER_ARRAY.get(idx);
                if (phoneNumber.equals(value)) {
                    CURRENT_PHONE_NUMBER_ARRAY.remove(idx);
                    break;
                }

            }
        }
    }

    public static void initGlobalData() {


    }

    /**
     * Joins latitude and longitude with a comma, for example "59.9,10.7". It returns "" only if
     * currentLocation has been set to null.
     */
    public static String getLocationAsString() {
        if (currentLocation != null)
            return currentLocation.getLatitude() + "," + currentLocation.getLongitude();

        return "";
    }

    /**
     * mkdir creates only the last folder level; it does nothing if the folder already exists, and
     * its result is ignored. The returned path ends with '/'.
     */
    public static String getExternalStorageDirectory() {

        String folderPath = "/SelfieYo/";
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        File myNewFolder = new File(extStorageDirectory + folderPath);
        myNewFolder.mkdir();
        return extStorageDirectory + folderPath;
    }

    /**
     * Returns the same folder path as getExternalStorageDirectory and creates the folder the same
     * way.
     */
    public static String getPictureExternalStorageDirectory() {

        GlobalData.getExternalStorageDirectory();

        String gxFolder = "/SelfieYo/";
        String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
        File myNewFolder = new File(extStorageDirectory + gxFolder);
        myNewFolder.mkdir();
        return extStorageDirectory + gxFolder;

    }
}
