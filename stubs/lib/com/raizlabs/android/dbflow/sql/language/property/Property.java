// Stand-in for DBFlow's com.raizlabs.android.dbflow.sql.language.property.Property (not served): a
// typed column; eq() gives the condition "column = ?" with the value as a parameter.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> extends BaseProperty {

    public Property(Class<?> table, String columnName) {
        super(table, columnName);
    }

    public Operator<T> eq(T value) {
        return new Operator<>(getQuery() + "=?", value);
    }
}
