/*
 * Plain holder for a chat entry, built either from a JID and owner or from an attribute map.
 */
package com.talvevik.spartanraces.smackcorechat;

import java.util.HashMap;

public class TribeItem {
    private String jid;
    private String owner;
    public String bodyText;
    public HashMap<String,String> maps;
    public TribeItem(String jid,String ownr){
        this.jid =jid;
        this.owner = ownr;
    }
    /**
     * Keeps the given map itself, so later puts by the caller show through; jid and owner stay
     * null.
     */
    public TribeItem(HashMap<String,String>  maps){
        this.maps = maps;
    }
    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

}
