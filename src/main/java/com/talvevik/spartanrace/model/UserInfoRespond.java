/*
 * Response envelope whose items key becomes a ProfileInfoItem array, on top of RespondModel.
 */
package com.talvevik.spartanrace.model;

import com.google.gson.annotations.SerializedName;
import com.talvevik.spartanraces.dbprovier.item.ProfileInfoItem;

public class UserInfoRespond extends RespondModel {
    @SerializedName("items")
    public ProfileInfoItem[] results;
}
