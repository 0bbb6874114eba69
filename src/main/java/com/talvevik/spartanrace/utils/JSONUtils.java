/*
 * Null-tolerant readers for org.json objects. Each returns the field's value when the object is
 * non-null and has the field; otherwise it returns the default. A value that cannot be converted
 * throws a JSONException, which is caught, so the default is returned. They are instance methods,
 * so callers need a JSONUtils object.
 */
package com.talvevik.spartanrace.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    public boolean getBoolean(JSONObject object, String field, boolean defaultValue)
        throws JSONException {
        // org.json accepts a boolean or the string "true"/"false" in any case; other values fall
        // back to the default.
        try {
            if (object != null) {
                if (object.has(field))
                    defaultValue = object.getBoolean(field);
            }
        } catch (JSONException e) {
        }
        return defaultValue;
    }

    /**
     * org.json coerces numbers and numeric strings, so a stored 3.7 returns 3.
     */
    public int getInt(JSONObject object, String field, int defaultValue) throws JSONException {
        try {
            if (object != null) {
                if (object.has(field))
                    defaultValue = object.getInt(field);
            }
        } catch (JSONException e) {
        }
        return defaultValue;

    }

    public long getLong(JSONObject object, String field, long defaultValue) throws JSONException {
        try {
            if (object != null) {
                if (object.has(field))
                    defaultValue = object.getLong(field);
            }
        } catch (JSONException e) {
        }
        return defaultValue;
    }

    public double getDouble(JSONObject object, String field, double defaultValue)
        throws JSONException {
        try {
            if (object != null) {
                if (object.has(field))
                    defaultValue = object.getDouble(field);
            }
        } catch (JSONException e) {
        }
        return defaultValue;
    }

    // WITHOUT THROW EXCEPTION METHODS SECTION
    public String getString(JSONObject object, String field, String defaultValue) {
        // A missing field yields defaultValue, which then passes the same "null" check: a default
        // of "null" also becomes "", while a null default stays null. The check ignores case, so
        // "NULL" maps to "" too.
        try {
            String result;
            if (object != null && object.has(field))
                result = object.getString(field);
            else
                result = defaultValue;

            // A JSON null comes back as the text "null"
            if (result != null && "null".equals(result.toLowerCase()))
                defaultValue = "";
            else
                defaultValue = result;
        } catch (JSONException e) {
        }
        return defaultValue;
    }
}
