/*
 * Reads typed values from an org.json JSONObject without letting errors escape. Each getter
 * returns the caller's default when the object is null, lacks the key, or the library getter
 * throws JSONException while converting the value. The class has no fields, so one instance can
 * serve any number of calls.
 */
package com.talvevik.spartanraces.dbprovier;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
	public boolean getBoolean(JSONObject data, String param, boolean defaultValue) {
		boolean value = defaultValue;
		
		try {
			// has() is checked first, so a missing key gives the default without going through the
			// exception.
			if((data != null) && (data.has(param))) {
				// If conversion throws, the exception is swallowed, and value still holds the
				// default assigned before the try.
				value = data.getBoolean(param);
			} else {
				value = defaultValue;
			}
		} catch (JSONException ignored) {		
			
		}
		
		return value;
	}
	
	public int getInt(JSONObject data, String param, int defaultValue) {
		int value = defaultValue;
		
		try {
			if((data != null) && (data.has(param))) {
				value = data.getInt(param);
			} else {
				value = defaultValue;
			}
			
		} catch (JSONException ignored) {		
			
		}
		
		return value;
	}
	
	public long getLong(JSONObject data, String param, long defaultValue) {
		long value = defaultValue;

		try {
			if((data != null) && (data.has(param))) {
				value = data.getLong(param);
			} else {
				value = defaultValue;			
			}
			
		} catch (JSONException ignored) {	
			
		}
		
		return value;
	}
	
	public double getDouble(JSONObject data, String param, double defaultValue) {
		double value = defaultValue;
		
		try {
			if((data != null) && (data.has(param))) {
				value = data.getDouble(param);
			} else {
				value = defaultValue;
			}
			
		} catch (JSONException ignored) {		
			
		}
		
		return value;
	}
	
	public String getString(JSONObject data, String param, String defaultValue) {
		String value = defaultValue;
		
		try {
			if((data != null) && (data.has(param))) {
				value = data.getString(param);
			} else {
				value = defaultValue;
			}
			
			// a literal "null" text is treated as empty
			if("null".equalsIgnoreCase(value)) {
				// The check also runs on the default, so a default of "NULL" comes back as "". A
				// null default passes through unchanged, because equalsIgnoreCase(null) is false.
				value = "";
			}
			
		} catch (JSONException ignored) {	
			
		}
		
		return value;
	}
}
