/*
 * Maps numeric error codes to English messages. getMessageError switches on the code and returns a
 * fixed text. buildErrorMessage appends a newline and the code, so -108 gives "Workout is not
 * available\nError Code: -108". Codes with no case here fall to the default text, including the
 * -1100 to -1130 range that Request passes to requestError.
 */
package com.talvevik.spartanrace.network;

public class RequestError {
    /**
     * The first block holds -1 and -101 to -115.
     */
    public static final int REJECT_CONNECTION = -1;
    public static final int REQUEST_ERROR = -101;
    public static final int USERNAME_TAKEN_ERROR = -102;
    public static final int USERNAME_CREATE_ERROR = -103;
    public static final int USERNAME_NOT_FOUND_ERROR = -104;
    public static final int TOKEN_UPDATE_ERROR = -105;
    public static final int NOT_IN_ROOM_ERROR = -106;
    public static final int CANT_MATCH_USER_ERROR = -107;
    public static final int WORKOUT_NOTFOUND = -108;
    public static final int USER_HAS_JOINED = -109;
    public static final int INSERT_USER_ERROR = -110;
    public static final int EMAIL_TAKEN = -111;
    public static final int LOGIN_ERROR = -112;
    public static final int FOLLOWED = -113;
    public static final int CANT_READ_IMAGES = -114;
    public static final int FEED_NOT_FOUND = -115;

    /**
     * The second block holds -200 to -203 and -207. -204 to -206 have no constant and so get the
     * default message.
     */
    public static final int INVALID_TOKEN = -200;
    public static final int NO_DEVICED_TOKEN = -201;
    public static final int YOU_CANT_JOIN_OWNER_WORKOUT = -202;
    public static final int FOLLOW_UID_NOT_EXISTS = -203;
    public static final int JOIN_ERROR = -207;

    /**
     * Worked case: an unknown code such as -1130 yields "Miss error\nError Code: -1130".
     */
    public static String buildErrorMessage(int errorCode) {
        return getMessageError(errorCode) + "\nError Code: " + errorCode;
    }

    /**
     * Every case assigns result and breaks, so exactly one message is returned for any int.
     */
    public static String getMessageError(int errorCode) {
        String result;

        // Case labels must be compile-time constants, which the static final ints above are. A new
        // constant without a matching case still gets the default message.
        switch (errorCode) {
            case REJECT_CONNECTION:
                result = "Connection has been reject";
                break;

            case REQUEST_ERROR:
                result = "Request error";
                break;

            case USERNAME_TAKEN_ERROR:
                result = "Username is not available";
                break;

            case USERNAME_CREATE_ERROR:
                result = "Username is not created";
                break;

            case USERNAME_NOT_FOUND_ERROR:
                result = "Username is not found";
                break;

            case TOKEN_UPDATE_ERROR:
                result = "Can not deliver your token, please try again";
                break;

            case NOT_IN_ROOM_ERROR:
                result = "User is not online";
                break;

            case CANT_MATCH_USER_ERROR:
                result = "Username is not match";
                break;

            case WORKOUT_NOTFOUND:
                result = "Workout is not available";
                break;

            case USER_HAS_JOINED:
                result = "User has joined";
                break;

            case INSERT_USER_ERROR:
                result = "Can not create your account, please try again";
                break;

            case EMAIL_TAKEN:
                result = " Email address is already registered";
                break;

            case LOGIN_ERROR:
                result = "Login fail, please check your info again";
                break;

            case FOLLOWED:
                result = "You had followed";
                break;

            case CANT_READ_IMAGES:
                result = "Bad image, please try again";
                break;

            case FEED_NOT_FOUND:
                result = "Feed is not available";
                break;

            case INVALID_TOKEN:
                result = "Token invalid";
                break;

            case NO_DEVICED_TOKEN:
                result = "Can not find your device id";
                break;

            case YOU_CANT_JOIN_OWNER_WORKOUT:
                result = "You can not join your workout";
                break;

            case FOLLOW_UID_NOT_EXISTS:
                result = "User's id who you follow is not available";
                break;

            case JOIN_ERROR:
                result = "A error has occured when you join workout, please try again";
                break;

            // Reached by every code without a case, including zero and all positive values.
            default:
                result = "Miss error";
                break;
        }

        return result;
    }
}
