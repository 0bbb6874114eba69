/*
 * Reads and writes the app's small persistent values in the default SharedPreferences, each under
 * one of the fixed key constants or a caller-supplied key. Getters fall back to a default when the
 * key is absent: "" for strings, false or true for flags, and -1 for integers. The clear methods
 * store "" instead of removing the key, so a cleared entry reads back the same as one never
 * written. Writes through commit() block until stored and report success, while those through
 * apply() return at once and persist in the background. Login data is kept as a small JSON object
 * holding the user name and a salted hash of the password.
 */
package com.talvevik.spartanrace.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import org.json.JSONObject;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * SharedPreferences utils - to  saving and retriving data
 */
public class SharedPreferencesUtils {
    /**
     * Fixed keys in the default preferences file. A suffix such as "_v1" is part of the stored
     * key, so changing any of these strings leaves values saved under the old string unread.
     */
    public static final String USER_INFO_KEY = "@USER_INFO_KEY_v1@";
    public static final String CRASH = "@CRASH@";
    public static final String THREAD_CHAT = "@THREAD_CHAT@";
    public static final String UNREAD = "@UNREAD@";
    public static final String LOGIN_INFO = "@LOGIN_INFO_v1@";
    public static final String PROFILE_INFO = "@PROFILE@";
    public static final String SAVE_PHOTO_ORGINAL = "@SAVE_PHOTO_ORGINAL_v1@";
    public static final String SUGGESTED_FRIEND = "@SUGGESTED_FRIEND_v1@";
    public static final String UNREAD_PRIVATE = "@UNREAD_PRIVATE_v1@";
    public static final String EXIT_CHAT_CONFIRM = "@EXIT_CHAT_CONFIRM@";

    public static void saveUserInfoToSharePref(Context ctx, String userInfo) {

        // A null context makes this a silent no-op rather than an error, and getUserInfo likewise
        // returns "" for a null context.
        if (ctx != null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);

            SharedPreferences.Editor editor = pref.edit();

            editor.putString(USER_INFO_KEY, userInfo);

            // commit() blocks until the write finishes, unlike the apply() used by the later
            // setters.
            editor.commit();
        }
    }

    public static String getUserInfo(Context ctx) {
        return ctx == null ? "" :
                PreferenceManager.getDefaultSharedPreferences(ctx).getString(USER_INFO_KEY, "");

    }

    public static void clearUserInfoFromSharePref(Context ctx) {
        if (ctx != null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);

            SharedPreferences.Editor editor = pref.edit();

            // Overwriting with "" rather than removing the key means getUserInfo gives the same ""
            // for cleared and never-saved info.
            editor.putString(USER_INFO_KEY, "");

            editor.commit();
        }
    }

    /**
     * get Thread chat
     */
    public static String getThreadChat(Context ctx) {
        String json = "";
        // getString throws ClassCastException when this key holds a non-String value; the catch
        // turns that, and any other failure, into "".
        try {
            json = ctx == null ? "" :
                    PreferenceManager.getDefaultSharedPreferences(ctx).getString(THREAD_CHAT, "");
        } catch (Exception e) {

        }

        return json;
    }

    public static void saveThreadChat(Context ctx, String json) {

        if (ctx != null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);

            SharedPreferences.Editor editor = pref.edit();

            editor.putString(THREAD_CHAT, json);

            editor.commit();
        }
    }

    /**
     * get whether the app is marked as crashed before
     */
    public static boolean getCrash(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx)
                .getBoolean(CRASH, false);
    }

    public static void saveCrash(Context ctx, boolean isCrash) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);

        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean(CRASH, isCrash);

        editor.commit();
    }

    /**
     * save Json unread
     */
    public static void saveUnread(Context ctx, String json) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);

        SharedPreferences.Editor editor = pref.edit();

        editor.putString(UNREAD, json);

        editor.commit();
    }

    public static String getUnread(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getString(UNREAD, "");
    }

    /**
     * save Json unread private message
     */
    public static void saveUnreadPrivate(Context ctx, String json) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);

        SharedPreferences.Editor editor = pref.edit();

        // The key is GlobalData.CurentUserName followed by the suffix, so a name of "x" uses
        // "x@UNREAD_PRIVATE_v1@". Each name therefore gets its own entry, and getUnreadPrivate
        // finds it only while that field holds the same value.
        editor.putString(GlobalData.CurentUserName + UNREAD_PRIVATE, json);

        editor.apply();
    }

    public static String getUnreadPrivate(Context ctx) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);

        return pref.getString(GlobalData.CurentUserName + UNREAD_PRIVATE, "");
    }

    public static void saveUserNameAndPassInfo(Context ctx, String username, String pass) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);

        SharedPreferences.Editor editor = pref.edit();

        // JSONObject.quote adds the surrounding quotes and escapes characters such as " and \, so
        // a username a"b is stored as "a\"b" and the value stays valid JSON of the form
        // {"userName":"...", "password":"salt:hash"}.
        String json = "{\"userName\":" + JSONObject.quote(username) + ", \"password\":" + JSONObject.quote(hashPassword(pass)) + "}";

        editor.putString(LOGIN_INFO, json);

        editor.apply();
    }

    /**
     * The password is kept only as "salt:hash" (PBKDF2, Base64), never as its text.
     */
    private static String hashPassword(String pass) {
        // A fresh random 16-byte salt is drawn on every call, so saving the same password twice
        // stores two different strings. Checking a password means splitting at ':', decoding the
        // salt and rerunning PBKDF2 with 10000 iterations and a 256-bit key. Security exceptions
        // are rethrown unchecked, so callers need not declare them.
        try {
            byte[] salt = new byte[16];
            new SecureRandom().nextBytes(salt);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(pass.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void clearUserNameAndPassInfo(Context ctx) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);

        SharedPreferences.Editor editor = pref.edit();

        // As with the user info, "" marks cleared login data and matches what
        // getUserNameAndPassInfo returns when nothing was saved.
        editor.putString(LOGIN_INFO, "");

        editor.apply();
    }

    public static String getUserNameAndPassInfo(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx).getString(LOGIN_INFO, "");
    }

    public static String getProfileInfo(Context ctx) {
        return ctx == null ? "" :
                PreferenceManager.getDefaultSharedPreferences(ctx).getString(PROFILE_INFO, "");
    }

    public static void setConfigSaveOrginalPhoto(Context ctx, boolean isSave) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);

        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean(SAVE_PHOTO_ORGINAL, isSave);

        editor.apply();
    }

    public static boolean getConfigSaveOrginalPhoto(Context ctx) {
        // With no value saved, original photos count as to be saved.
        return PreferenceManager.getDefaultSharedPreferences(ctx)
                .getBoolean(SAVE_PHOTO_ORGINAL, true);
    }

    public static void saveString(Context ctx, String key, String value) {

        if (ctx != null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);

            SharedPreferences.Editor editor = pref.edit();

            editor.putString(key, value);

            editor.apply();
        }
    }

    public static String loadString(Context ctx, String key) {
        return ctx == null ? "" : PreferenceManager.getDefaultSharedPreferences(ctx)
                .getString(key, "");
    }

    public static void saveBoolean(Context ctx, String key, boolean value) {
        if (ctx != null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);

            SharedPreferences.Editor editor = pref.edit();

            editor.putBoolean(key, value);

            editor.apply();
        }
    }

    public static boolean loadBoolean(Context ctx, String key, boolean defaultValue) {
        boolean value = false;
        if (ctx != null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
            value = pref.getBoolean(key, defaultValue);
        }

        return value;
    }

    public static void saveInteger(Context ctx, String key, int value) {
        if (ctx != null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);

            SharedPreferences.Editor editor = pref.edit();

            editor.putInt(key, value);

            editor.apply();
        }
    }

    public static int loadInteger(Context ctx, String key) {
        // -1 stands for a missing key or a null context, so a stored -1 cannot be told apart from
        // no value.
        int result = -1;
        if (ctx != null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
            result = pref.getInt(key, -1);
        }

        return result;
    }

    /**
     * Wipes every entry in the default preferences, including all the fixed keys above and any key
     * written through saveString, saveBoolean or saveInteger.
     */
    public static void clear(Context ctx) {
        if (ctx != null) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
            pref.edit().clear().apply();
        }
    }
}
