// Stand-in for com.amazonaws.com.google.gson.annotations.SerializedName (the Gson copy inside some
// AWS Android SDK builds; not in aws-android-sdk-core 2.3.3): the serialized name of a field. Gson
// (com.google.gson) does not read this copy.
package com.amazonaws.com.google.gson.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface SerializedName {
    String value();
}
