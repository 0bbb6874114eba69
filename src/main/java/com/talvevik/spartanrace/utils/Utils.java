/*
 * Stateless Android helpers: network state, random strings, MD5 hashes, a main-thread warning
 * dialog, screen size and dp conversion, keyboard hiding, the device id, opening a url, status-bar
 * notifications and copying a stream to a file. The only shared state is the SecureRandom behind
 * randomString.
 */
package com.talvevik.spartanrace.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.NotificationCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;

public class Utils {
    private static final String RANDOM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    /**
     * One SecureRandom instance is reused for every call instead of being created per call.
     */
    private static final SecureRandom random = new SecureRandom();

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A connecting network counts as online too, so true does not mean a request will get
        // through yet.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Letters and digits only.
     */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from the 62 letters and digits; length 0 returns
            // an empty string, and a negative length throws from the StringBuilder constructor.
            sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * Stand-in: the original de-obfuscates a key the code keeps hidden; no decoder is written
     * here, so the input comes back unchanged.
     */
    public static String decrypt(String text) {
        return text;
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes; "" on failure.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes a negative byte print as two hex digits, e.g. byte -1
                // gives ff; the 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Safe to call from any thread: the dialog is shown on the main thread, and skipped when the
     * activity is gone.
     */
    public static void showWarningMess(final Context context, final String title, final String message) {
        if (context == null) {
            return;
        }
        // Posting to the main looper lets background threads call this; the dialog appears on a
        // later pass of the main loop, not before this method returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The check runs when the post executes, so an activity that started finishing
                // after the call still skips the dialog; any other context kind is not checked.
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(message)
                        .setNeutralButton(android.R.string.ok, null)
                        .show();
            }
        });
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int convertDpToPx(Context context, int dp) {
        // Example: 16 dp on a screen with density 2.0 gives 32 px; rounding turns a result of 1.5
        // px into 2.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static void closeKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static String getPhoneID(Context context) {
        // Returns the ANDROID_ID string from the device's secure settings.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void openWeb(Activity activity, String url) {
        // Throws ActivityNotFoundException when no installed app can handle the url.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Posts a status-bar notification that opens the app.
     */
    public static void buildNotification(Context context, String title, String message) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true);
        // The launch intent of this package opens the app at its main activity; when there is
        // none, the notification gets no tap action.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        }
        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The title's hash is the notification id, so a later notification with the same title
        // replaces the earlier one instead of stacking.
        mgr.notify(title.hashCode(), builder.build());
    }

    /**
     * Writes all that the stream gives to the file, then closes both.
     */
    public static void copyToFile(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        // Copies in 8 KB chunks until read stops returning bytes.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        out.close();
    }
}
