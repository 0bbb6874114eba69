// Stand-in for DBFlow's com.raizlabs.android.dbflow.sql.language.SQLite (not served): select() only.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class SQLite {

    public static Select select(IProperty... properties) {
        return new Select(properties);
    }
}
