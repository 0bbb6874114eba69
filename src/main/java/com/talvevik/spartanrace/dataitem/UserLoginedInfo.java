/*
 * Holds the signed-in user's profile, session token and chat credentials, each persisted as its
 * own SharedPreferences entry, with a static field caching one instance for the process. get fills
 * that cache from preferences on first use; save writes every field and empties the cache so the
 * next get rereads; clearUserInfo also empties it. load always builds a fresh instance without
 * touching the cache. clear blanks the stored entries but leaves any cached instance as it was, so
 * callers that need get to reflect a clear must also drop the cache.
 */
package com.talvevik.spartanrace.dataitem;

import android.content.Context;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.talvevik.spartanrace.application.SpartanApp;
import com.talvevik.spartanrace.utils.SharedPreferencesUtils;
import com.talvevik.spartanraces.smackcorechat.Config;

public class UserLoginedInfo {
    /**
     * Shared cache returned by get and filled by logUser; null means the next get reads
     * preferences again.
     */
    static UserLoginedInfo userLoginedInfo;
    private String userId;
    private String firstName;
    private String lastName;
    private String displayName;
    private String email;
    private String avatar;
    private String token;
    private String herokuPassword;
    /**
     * Stored as an integer under "ver"; clear resets it to 0.
     */
    private int ver;
    /**
     * xmppJid and xmppPassword are stored under "xmpp_jid" and "xmpp_password", unlike the other
     * fields, whose keys match their names.
     */
    private String xmppJid;
    private String xmppPassword;
    private String avatarKey;
    private boolean isLoginSocial;

    private UserLoginedInfo() {
    }

    /**
     * Loads and caches the stored user if nothing is cached, then passes the id, email and display
     * name to Crashlytics; since load never returns null, the second check always passes.
     */
    public static void logUser() {
        if(userLoginedInfo == null) {
            userLoginedInfo = load(SpartanApp.getAppContext());
        }
        if(userLoginedInfo != null) {
            Crashlytics.setUserIdentifier(userLoginedInfo.getUserId());
            Crashlytics.setUserEmail(userLoginedInfo.getEmail());
            Crashlytics.setUserName(userLoginedInfo.getDisplayName());
        }
    }

    /**
     * Reuses the stored profile only when the stored userId equals user_id; otherwise it returns a
     * blank instance with just the id set, so a different user starts with no email, token or
     * passwords, and isValid is false until those are filled.
     */
    public static UserLoginedInfo createUserLoginedInfo(Context context,String user_id) {
        String oldUserId = SharedPreferencesUtils.loadString(context, "userId");
        UserLoginedInfo loginedInfo;
        if(oldUserId.equals(user_id)) {
            loginedInfo = load(context);
        } else {
            loginedInfo = new UserLoginedInfo();
            loginedInfo.setUserId(user_id);
        }
        return  loginedInfo;
    }

    /**
     * Writes the same password under both preference keys without changing this object's fields,
     * so a later save writes this instance's herokuPassword and xmppPassword over it unless those
     * fields were set as well.
     */
    public void setPassword(Context context, String password) {
        SharedPreferencesUtils.saveString(context, "xmpp_password", password);
        SharedPreferencesUtils.saveString(context, "herokuPassword", password);
    }

    /**
     * Blanks every stored entry to "", 0 or false; the static cache is not touched, so get may
     * keep returning the old user until save or clearUserInfo runs.
     */
    public void clear(Context context) {
        SharedPreferencesUtils.saveString(context, "userId", "");
        SharedPreferencesUtils.saveString(context, "firstName", "");
        SharedPreferencesUtils.saveString(context, "lastName", "");
        SharedPreferencesUtils.saveString(context, "displayName", "");
        SharedPreferencesUtils.saveString(context, "email", "");
        SharedPreferencesUtils.saveString(context, "avatar", "");
        SharedPreferencesUtils.saveString(context, "token", "");
        SharedPreferencesUtils.saveString(context, "herokuPassword", "");
        SharedPreferencesUtils.saveString(context, "avatarKey", "");
        SharedPreferencesUtils.saveInteger(context, "ver", 0);
        SharedPreferencesUtils.saveString(context, "xmpp_jid", "");
        SharedPreferencesUtils.saveString(context, "xmpp_password", "");
        SharedPreferencesUtils.saveBoolean(context, "isLoginSocial", false);
    }

    /**
     * Writes all thirteen fields under the same keys load reads, then drops the cache so the next
     * get rebuilds it from these values.
     */
    public void save(Context context){
        SharedPreferencesUtils.saveString(context, "userId", userId);
        SharedPreferencesUtils.saveString(context, "firstName", firstName);
        SharedPreferencesUtils.saveString(context, "lastName", lastName);
        SharedPreferencesUtils.saveString(context, "displayName", displayName);
        SharedPreferencesUtils.saveString(context, "email", email);
        SharedPreferencesUtils.saveString(context, "avatar", avatar);
        SharedPreferencesUtils.saveString(context, "token", token);
        SharedPreferencesUtils.saveString(context, "herokuPassword", herokuPassword);
        SharedPreferencesUtils.saveString(context, "avatarKey", avatarKey);
        SharedPreferencesUtils.saveInteger(context, "ver", ver);

        SharedPreferencesUtils.saveString(context, "xmpp_jid", xmppJid);
        SharedPreferencesUtils.saveString(context, "xmpp_password", xmppPassword);

        SharedPreferencesUtils.saveBoolean(context, "isLoginSocial", isLoginSocial);
        userLoginedInfo = null;
    }

    /**
     * Always returns a new instance built from preferences; isLoginSocial falls back to false when
     * absent, and the other fallbacks come from SharedPreferencesUtils.
     */
    public static UserLoginedInfo load(Context context) {
        UserLoginedInfo newInstance = new UserLoginedInfo();

        newInstance.userId = SharedPreferencesUtils.loadString(context, "userId");
        newInstance.firstName = SharedPreferencesUtils.loadString(context, "firstName");
        newInstance.lastName = SharedPreferencesUtils.loadString(context, "lastName");
        newInstance.displayName = SharedPreferencesUtils.loadString(context, "displayName");
        newInstance.email = SharedPreferencesUtils.loadString(context, "email");
        newInstance.avatar = SharedPreferencesUtils.loadString(context, "avatar");
        newInstance.token = SharedPreferencesUtils.loadString(context, "token");
        newInstance.herokuPassword = SharedPreferencesUtils.loadString(context, "herokuPassword");
        newInstance.avatarKey = SharedPreferencesUtils.loadString(context, "avatarKey");
        newInstance.ver = SharedPreferencesUtils.loadInteger(context, "ver");
        newInstance.xmppJid = SharedPreferencesUtils.loadString(context, "xmpp_jid");
        newInstance.xmppPassword = SharedPreferencesUtils.loadString(context, "xmpp_password");

        newInstance.isLoginSocial = SharedPreferencesUtils.loadBoolean(context, "isLoginSocial", false);

        return newInstance;
    }

    /**
     * Returns the cached instance, reading preferences on the first call after start or save.
     */
    public static UserLoginedInfo get(Context context) {
        UserLoginedInfo newInstant;
        // Reads the same keys as load; the new instance becomes the cache, so later calls return
        // that same object, and changes made through its setters are seen by every caller until
        // the cache is dropped.
        if(userLoginedInfo == null) {
            newInstant = new UserLoginedInfo();

            newInstant.userId = SharedPreferencesUtils.loadString(context, "userId");
            newInstant.firstName = SharedPreferencesUtils.loadString(context, "firstName");
            newInstant.lastName = SharedPreferencesUtils.loadString(context, "lastName");
            newInstant.displayName = SharedPreferencesUtils.loadString(context, "displayName");
            newInstant.email = SharedPreferencesUtils.loadString(context, "email");
            newInstant.avatar = SharedPreferencesUtils.loadString(context, "avatar");
            newInstant.token = SharedPreferencesUtils.loadString(context, "token");
            newInstant.herokuPassword = SharedPreferencesUtils.loadString(context, "herokuPassword");
            newInstant.avatarKey = SharedPreferencesUtils.loadString(context, "avatarKey");
            newInstant.ver = SharedPreferencesUtils.loadInteger(context, "ver");
            newInstant.xmppJid = SharedPreferencesUtils.loadString(context, "xmpp_jid");
            newInstant.xmppPassword = SharedPreferencesUtils.loadString(context, "xmpp_password");
            newInstant.isLoginSocial = SharedPreferencesUtils.loadBoolean(context, "isLoginSocial", false);
            userLoginedInfo = newInstant;
        }
        return userLoginedInfo;
    }

    /**
     * An instance method that empties the shared static cache, not this object's fields; the next
     * get rereads preferences.
     */
    public void clearUserInfo(){
        userLoginedInfo = null;
    }

    /**
     * Valid only when userId, email, token and herokuPassword are each non-null and non-empty; the
     * names, avatar and chat credentials are not checked.
     */
    public boolean isValid(){
        return !TextUtils.isEmpty(userId) && !TextUtils.isEmpty(email) && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(herokuPassword);
    }

    public String getXmppJid() {
        return xmppJid;
    }

    public void setXmppJid(String xmppJid) {
        this.xmppJid = xmppJid;
    }

    public String getXmppPassword() {
        return xmppPassword;
    }

    public void setXmppPassword(String xmppPassword) {
        this.xmppPassword = xmppPassword;
    }

    public String getAvatarKey() {
        return avatarKey;
    }

    public void setAvatarKey(String avatarKey) {
        this.avatarKey = avatarKey;
    }

    public String getUserId() {

        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getHerokuPassword() {
        return herokuPassword;
    }

    public void setHerokuPassword(String herokuPassword) {
        this.herokuPassword = herokuPassword;
    }

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    /**
     * Built from userId and Config.HOST, not from the stored xmppJid; for example, userId "42"
     * gives "42@" followed by the host.
     */
    public String getJid() {
        return userId + "@" + Config.HOST;
    }

    public boolean isLoginSocial() {
        return isLoginSocial;
    }

    public void setLoginSocial(boolean loginSocial) {
        isLoginSocial = loginSocial;
    }
}
