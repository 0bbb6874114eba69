/*
 * Serializable pair of a JID string and an ONLINE/OFFLINE status, both null until their setters
 * are called.
 */
package com.talvevik.spartanraces.smackcorechat;

import java.io.Serializable;

public class UserRoster implements Serializable {
    private String mJid;
    private STATUS mRosterStatus;
    public enum STATUS{
        ONLINE("Online"),
        OFFLINE("Offline");
        private final String name;
        STATUS(String name){
            this.name = name;
        }
        /**
         * Returns the display label, so ONLINE prints as "Online", not as the constant name.
         */
        public String toString() {
            return name;
        }
    }
    public String getJid() {
        return mJid;
    }

    public void setJid(String mJid) {
        this.mJid = mJid;
    }

    public  STATUS getRosterStatus() {
        return mRosterStatus;
    }

    public void setRosterStatus( STATUS mRosterStatus) {
        this.mRosterStatus = mRosterStatus;
    }
}
