/*
 * Serializable holder for an event's join type, annotated with key join_type.
 */
package com.talvevik.spartanrace.model;

import com.amazonaws.com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdditionalModel implements Serializable {
    @SerializedName("join_type") public String joinType;
}
