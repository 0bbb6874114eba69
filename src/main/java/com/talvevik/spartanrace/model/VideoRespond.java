/*
 * Video feed response whose playlist key becomes an array of JWVideoModel.
 */
package com.talvevik.spartanrace.model;

import com.google.gson.annotations.SerializedName;

public class VideoRespond {
    @SerializedName("playlist")
    public JWVideoModel[] listVideo;
}
