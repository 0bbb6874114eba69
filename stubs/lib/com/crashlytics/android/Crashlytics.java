// Stand-in for com.crashlytics.android.Crashlytics (not served): there is no crash-report service
// here, so the user tags for its reports are not kept anywhere.
package com.crashlytics.android;

public class Crashlytics {

    public static void setUserIdentifier(String identifier) {
    }

    public static void setUserEmail(String email) {
    }

    public static void setUserName(String name) {
    }
}
