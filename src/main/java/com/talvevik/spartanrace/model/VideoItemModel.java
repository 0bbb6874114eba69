/*
 * One source of a video, with a file URL, a quality label, a duration and a type. Unlike
 * RaceModel's getters, getFile adds the http: prefix on every read without changing the stored
 * file. setFile replaces the stored value.
 */
package com.talvevik.spartanrace.model;

import com.google.gson.annotations.SerializedName;

public class VideoItemModel {
    @SerializedName("file")
    private String file;
    @SerializedName("label")
    public String label;

    @SerializedName("duration")
    public int duration;

    @SerializedName("type")
    public String type;

    public String getFile() {
        // Prefixes "http:" when the URL does not contain it
        if (!file.contains("http:")) {
            return "http:" + file;
        } else {
            return file;
        }
    }

    public void setFile(String file) {
        this.file = file;
    }
}
