// Stand-in for DBFlow's com.raizlabs.android.dbflow.sql.language.Select (not served): SELECT of the
// given properties, or of all columns when none are given.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Select {

    final String query;

    public Select(IProperty... properties) {
        StringBuilder sb = new StringBuilder("SELECT ");
        for (int i = 0; i < properties.length; i++) {
            sb.append(i == 0 ? "" : ",").append(properties[i].getQuery());
        }
        query = properties.length == 0 ? "SELECT *" : sb.toString();
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(this, table);
    }
}
