/*
 * Typed readers for org.json objects that tolerate null: each returns the stored value when the
 * object is non-null and has the key, otherwise the given default.
 */
package com.talvevik.spartanrace.request;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
    /**
     * The catch turns a conversion failure into the default as well, so a caller gets defaultValue
     * rather than an exception for a value of the wrong type.
     */
    public boolean getBoolean(JSONObject json, String name, boolean defaultValue) throws JSONException {
        try {
            return null != json && json.has(name) ? json.getBoolean(name) : defaultValue;
        } catch (JSONException ex) {
            return defaultValue;
        }
    }

    /**
     * For example {"n":"abc"} with name n gives defaultValue, and a null json or a missing n does
     * the same.
     */
    public int getInt(JSONObject json, String name, int defaultValue) throws JSONException {
        try {
            return null != json && json.has(name) ? json.getInt(name) : defaultValue;
        } catch (JSONException ex) {
            return defaultValue;
        }
    }

    public long getLong(JSONObject json, String name, long defaultValue) throws JSONException {
        try {
            return null != json && json.has(name) ? json.getLong(name) : defaultValue;
        } catch (JSONException ex) {
            return defaultValue;
        }
    }

    public double getDouble(JSONObject json, String name, double defaultValue) throws JSONException {
        try {
            return null != json && json.has(name) ? json.getDouble(name) : defaultValue;
        } catch (JSONException ex) {
            return defaultValue;
        }
    }

    public String getString(JSONObject json, String name, String defaultValue) throws JSONException {
        try {
            return null != json && json.has(name) ? json.getString(name) : defaultValue;
        } catch (JSONException ex) {
            return defaultValue;
        }
    }
}
