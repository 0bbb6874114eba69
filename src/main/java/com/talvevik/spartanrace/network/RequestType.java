/*
 * Gathers, as public static final String constants, the identifiers for request and action types,
 * so every caller uses one spelling. The class holds no state and no methods.
 */
package com.talvevik.spartanrace.network;

/**
 * All members are compile-time String constants, so their values are inlined into the classes that
 * use them; changing a value means recompiling those classes too.
 */
public class RequestType {

    public static final String CLEAR_NOTIFICATION = "clear_notification";
    public static final String XMPP_INFO = "xmpp_info";
    public static final String NOTIFICATION = "notification";
    public static final String FOLLOW_USER = "follow";
    public static final String UNFOLLOW_USER = "unfollow";
    public static final String POST_FEED = "post_feed";
    public static final String GET_LIKEER_LIST = "liker_list";
    /**
     * At runtime only the value counts, not the constant's name: renaming a constant is harmless,
     * but editing a string changes what is matched.
     */
    public static final String GET_INFO = "get_update_info";
    public static final String GET_FOLLOWER_LIST = "follower_list";
    public static final String GET_FOLLOWING_LIST = "following_list";
    public static final String UPDATE_INFO = "update_user_info";
    public static final String REG_USER = "user_reg_v2";
    public static final String LOGIN_USER = "user_login";
    public static final String GET_FEEDS = "feed_list";
    public static final String GET_PROFILE_FEEDS = "get_profile_list";
    public static final String GET_FEED_DETAIL = "feed_detail";
    public static final String GET_WORKOUT_DETAIL = "workout_detail";
    public static final String RECOMMENDATION = "recommendation";
    public static final String GET_COMMENTS_OF_FEED = "comment_list";
    public static final String LIKE_FEED = "like";
    public static final String DISLIKE_FEED = "unlike";
    public static final String POST_COMMENT = "post_comment";
    public static final String WORKOUT_NEAR_BY = "workout_nearby";
    public static final String WORKOUTS_BY_OWNER = "workout_by_ownerid";
    public static final String DELETE_WORKOUT = "del_workout";
    public static final String UPDATE_WORKOUT = "update_workout";
    public static final String CREATE_WORKOUT = "create_workout";
    public static final String GET_ATTENDEES = "workout_attendess_list";
    public static final String LEAVE_WORKOUT = "leave_workout";
    public static final String HIDE_WORKOUT = "hide_workout";
    public static final String JOIN_WORKOUT = "join_workout";
    public static final String GET_RACES = "race_list";
    public static final String SEARCH = "search";
    public static final String STATUS = "set_online";
    public static final String DELETE_FEED = "del_feed";
    public static final String REGISTER_DEVICES = "register_devices";
    public static final String RESET_PASS = "reset_password";

    public static final String UPDATE_PASSWORD = "update_password";

    public static final String TOKEN_FAIL = "token_fail";
    /**
     * Unlike the other values, this one is upper case, and String matching against it is
     * case-sensitive.
     */
    public static final String NOTIFY_RECEIVED = "NOTIFY_RECEIVED";
    /**
     * Action for chat
     */
    public static final String WAITING_CHAT = "waiting_chat";

    public static final String LOGIN_SOCIAL_USER = "user_login_social";
}
