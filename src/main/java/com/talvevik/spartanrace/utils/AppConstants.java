/*
 * Shared settings: page sizes for paged list loads, request codes, screen-density codes,
 * identifiers for AWS storage and the JW Player API, and logging switches. The final primitives
 * and string literals are compile-time constants copied into callers when they compile. The JW
 * keys and logging flags are not final and can be reassigned at runtime.
 */
package com.talvevik.spartanrace.utils;

public class AppConstants {
    public static final int ATTENDEES_PER_LOAD = 10;
    public static final int FEEDS_PER_LOAD = 10;
    public static final int COMMENTS_PER_LOAD = 10;
    public static final int SEARCH_PER_LOAD = 5;
    public static final int WORK_OUT_PER_LOAD = 7;
    public static final int TIME_OUT_CONNECTION = 15;
    public static final int FOLLOWERS_PER_LOAD = 20;
    public static final int FOLLOWING_PER_LOAD = 20;

    /**
     * The two request codes, 1 and 2, are distinct so that a result handler can tell the
     * place-autocomplete request from the image request.
     */
    public final static int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;
    public static final int GET_IMAGE_FILE_REQUEST_CODE = 2;

    public final static int MAX_PIXEL_CAMERA = 8388608;

    /**
     * Density codes run from 0 to 3, lowest to highest; GlobalData.screenType starts at 0, which
     * is SCREEN_TYPE_LDPI.
     */
    public final static int SCREEN_TYPE_LDPI = 0;
    public final static int SCREEN_TYPE_MDPI = 1;
    public final static int SCREEN_TYPE_HDPI = 2;
    public final static int SCREEN_TYPE_XHDPI = 3;

    public static final String AWS_ACCOUNT_ID = "YOUR_AWS_ACCESS_KEY_ID";
    public static final String BUCKET_NAME = "spartan-mobile-2";
    public static final String BUCKET_VIDEO = "spartan-mobile-2";
    public static final String COGNITO_ROLE_UNAUTH = "member";
    public static final String COGNITO_POOL_ID = "YOUR_AWS_SECRET_KEY";

    public final static String vidbucket_access_key = "YOUR_AWS_ACCESS_KEY_ID";
    public final static String vidbucket_secret_key = "YOUR_AWS_SECRET_KEY";

    public static final String JW_ROOT_API_URL = "https://api.jwplatform.com/v1/";
    public static final String JW_CONTENT_URL = "http://content.jwplatform.com/";
    /**
     * The query parameters are in alphabetical order across seven %s slots; the last %s is
     * appended straight after the result_offset value with no separator.
     */
    public static final String JW_SIGNATURE_PATTERN = "api_format=%s&api_key=%s&api_nonce=%s&api_timestamp=%s&result_limit=%s&result_offset=%s%s";
    public static String JW_API_KEY = "YOUR_JW_API_KEY";
    public static String JW_SERECT_KEY = "YOUR_JW_API_SECRET";


    public static boolean ENABLE_LOG_REQUEST = true;
    public static boolean ENABLE_LOG_SOCKET_REQUEST = false;

    public static boolean ENABLE_DEBUG_LOGAPP = true;

}
