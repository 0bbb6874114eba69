/*
 * Checks a string against Android's built-in email address pattern, returning false for an empty
 * string.
 */
package com.talvevik.spartanrace.utils;

import android.text.TextUtils;
import android.util.Patterns;

public class ValidateUtil {
    public static boolean isValidEmail(String target) {
        if (target.length() == 0) return false;
        if (TextUtils.isEmpty(target)) return true;
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}
