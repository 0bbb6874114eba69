// Stand-in for DBFlow's com.raizlabs.android.dbflow.annotation.Database (not served): file name
// (without ".db") and schema version; DatabaseDefinition reads it at run time.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Database {
    String name();

    int version();
}
