/*
 * Serializable race summary with an id, a name, a start date and two image URLs. Both URL getters
 * prepend http: when the stored value lacks that text and write the result back into the field.
 * The prefix is therefore added once, and later calls return the stored value unchanged.
 */
package com.talvevik.spartanrace.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RaceModel implements Serializable {
    @SerializedName("id")
    private String raceId;

    @SerializedName("thumbnail_url")
    private String thumbnailUrl;

    @SerializedName("event_name")
    private String eventName;

    @SerializedName("full_image_url")
    private String fullImageUrl;

    @SerializedName("start_date")
    private String startDate;

    public RaceModel() {
    }

    public String getRaceId() {
        return raceId;
    }

    public String getEventName() {
        return eventName;
    }

    public String getThumbnailUrl() {
        // A race without thumbnail keeps its empty or null URL, which the race cards show as the
        // placeholder.
        if (!TextUtils.isEmpty(thumbnailUrl) && !thumbnailUrl.contains("http:")) {
            thumbnailUrl = "http:" + thumbnailUrl;
        }
        return thumbnailUrl;
    }

    public String getFullImageUrl() {
        if (!fullImageUrl.contains("http:")) {
            fullImageUrl = "http:" + fullImageUrl;
        }
        return fullImageUrl;
    }

    /**
     * Returned as the raw JSON string, with no date parsing here.
     */
    public String getStartDate() {
        return startDate;
    }
}
