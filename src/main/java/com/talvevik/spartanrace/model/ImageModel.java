/*
 * Serializable pair of image URLs, full and medium, annotated with those JSON keys.
 */
package com.talvevik.spartanrace.model;

import com.amazonaws.com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageModel implements Serializable {
    @SerializedName("full")
    public String full;
    @SerializedName("medium")
    public String medium;
}
