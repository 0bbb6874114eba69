// Stand-in for DBFlow's com.raizlabs.android.dbflow.sql.QueryBuilder (not served): name quoting only.
package com.raizlabs.android.dbflow.sql;

public class QueryBuilder {

    /** Wraps the name in backticks unless it already is. */
    public static String quoteIfNeeded(String name) {
        if (name != null && !(name.startsWith("`") && name.endsWith("`"))) {
            return "`" + name + "`";
        }
        return name;
    }
}
