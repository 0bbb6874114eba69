package com.talvevik.spartanrace.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Where an event takes place; same keys as the workout "location" object.
 */
public class VenueModel implements Serializable {
    @SerializedName("address1") public String address1;
    @SerializedName("name") public String name;
    @SerializedName("city") public String city;
    @SerializedName("state") public String state;
    @SerializedName("country") public String country;
    @SerializedName("zip") public String zip;
}
