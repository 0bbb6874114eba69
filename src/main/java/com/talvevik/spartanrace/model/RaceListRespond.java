/*
 * Race-list response that maps only the upcoming_events array, into RaceModel entries.
 */
package com.talvevik.spartanrace.model;

import com.google.gson.annotations.SerializedName;

public class RaceListRespond {
    @SerializedName("upcoming_events") public RaceModel[] listUpComing;
}
