/*
 * Holds the shared-preference keys for the stored XMPP display name, JID and password, a log
 * switch, and the chat server host, group-chat host and port. The switch and the server fields are
 * mutable statics.
 */
package com.talvevik.spartanraces.smackcorechat;

public class Config {
    public static final String shareKeyPrefName = "xmpp_displayName";
    public static final String shareKeyPrefJid = "xmpp_jid";
    public static final String shareKeyPrefPass = "xmpp_password";

    //Log  Config for Debug on Develop
    public static boolean ENABLE_LOG = true;

    //==Server Config
    public static String HOST = "im.racechat.example";
    public static String HOST_GROUP = "conference.im.racechat.example";
    public static int PORT = 5280;
}
