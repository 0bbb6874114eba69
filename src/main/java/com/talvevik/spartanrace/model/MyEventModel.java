/*
 * Serializable event record filled from JSON. It keeps identity and owner fields, plus start, end
 * and creation times as unparsed strings. The integer flags and counts all_day, going, interested
 * and max_slots stay 0 when absent. The nested join-type, venue, image and owner-profile objects
 * stay null when absent.
 */
package com.talvevik.spartanrace.model;

import com.google.gson.annotations.SerializedName;
import com.talvevik.spartanraces.dbprovier.item.ProfileInfoItem;

import java.io.Serializable;

public class MyEventModel implements Serializable {
    @SerializedName("id") public String id;
    @SerializedName("name") public String name;
    @SerializedName("type") public String type;
    @SerializedName("description") public String description;
    @SerializedName("owner_id") public String ownerId;
    @SerializedName("email") public String email;
    @SerializedName("first_name") public String firstName;
    @SerializedName("last_name") public String lastName;
    @SerializedName("host") public String host;
    @SerializedName("start_datetime") public String startDateTime;
    @SerializedName("end_datetime") public String endDateTime;
    @SerializedName("create_time") public String createTime;
    @SerializedName("all_day") public int allDay;
    @SerializedName("going") public int going;
    @SerializedName("additional") public AdditionalModel additional;
    @SerializedName("venue") public VenueModel venue;
    @SerializedName("image") public ImageModel image;
    @SerializedName("owner_profile") public ProfileInfoItem userInfoModel;
    @SerializedName("interested") public int interested;
    @SerializedName("max_slots") public int maxSlots;
    /**
     * Starts false and has no key annotation, so it is not one of the named event keys.
     */
    public boolean isEdit = false;
}
