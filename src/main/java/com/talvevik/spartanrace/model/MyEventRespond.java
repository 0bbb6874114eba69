/*
 * Response envelope whose items key becomes a WorkoutItem array, on top of RespondModel.
 */
package com.talvevik.spartanrace.model;

import com.google.gson.annotations.SerializedName;
import com.talvevik.spartanraces.dbprovier.item.WorkoutItem;

public class MyEventRespond extends RespondModel {
    @SerializedName("items") public WorkoutItem[] results;
}
