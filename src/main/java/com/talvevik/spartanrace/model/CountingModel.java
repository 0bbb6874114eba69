/*
 * Four integer counts for tribe, race, following and follower, each annotated with a JSON key of
 * the same name. There are no setters, so values come only from deserialization, and a missing key
 * leaves 0.
 */
package com.talvevik.spartanrace.model;

import com.amazonaws.com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CountingModel implements Serializable {
    @SerializedName("tribe")
    private int tribe;

    @SerializedName("race")
    private int race;

    @SerializedName("following")
    private int following;

    @SerializedName("follower")
    private int follower;

    public CountingModel() {
    }

    public int getTribe() {
        return tribe;
    }

    public int getRace() {
        return race;
    }

    public int getFollowing() {
        return following;
    }

    public int getFollower() {
        return follower;
    }
}
