/*
 * Holds one Gson instance, created at class load, shared by all callers.
 */
package com.talvevik.spartanrace.utils;

import com.google.gson.Gson;

public class GsonUtils {
    private static Gson INSTANCE = new Gson();

    public static Gson getInstance() {
        return INSTANCE;
    }
}
