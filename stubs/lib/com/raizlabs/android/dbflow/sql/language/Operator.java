// Stand-in for DBFlow's com.raizlabs.android.dbflow.sql.language.Operator (not served): one
// condition with one parameter value.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Operator<T> implements SQLOperator {

    private final String sql;
    private final T value;

    public Operator(String sql, T value) {
        this.sql = sql;
        this.value = value;
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        query.append(sql);
        args.add(String.valueOf(value));
    }
}
