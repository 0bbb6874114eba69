// Stand-in for DBFlow's com.raizlabs.android.dbflow.annotation.Table (not served): names the
// database class of a model; FlowManager reads it at run time.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    Class<?> database();
}
