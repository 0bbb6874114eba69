/*
 * Holds a chat login parsed from a server JSON push; a missing jid or password becomes an empty
 * string rather than null, so callers should test for emptiness.
 */
package com.talvevik.spartanrace.dataitem;

import org.json.JSONObject;

/**
 * Chat credentials pushed by the server:
 * {"type":"xmpp_info","jid":"<userId>@im.racechat.example","password":"<plain chat password>"}.
 */
public class XMPPInfo {
    private String jid;
    private String password;

    public XMPPInfo(JSONObject jsonObject) {
        jid = jsonObject.optString("jid", "");
        password = jsonObject.optString("password", "");
    }

    public String getJid() {
        return jid;
    }

    public String getPassword() {
        return password;
    }
}
