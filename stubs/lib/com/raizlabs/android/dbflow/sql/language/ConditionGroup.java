// Stand-in for DBFlow's com.raizlabs.android.dbflow.sql.language.ConditionGroup (not served):
// conditions joined with AND.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

public class ConditionGroup implements SQLOperator {

    private final List<SQLOperator> conditions = new ArrayList<>();

    public static ConditionGroup clause() {
        return new ConditionGroup();
    }

    public ConditionGroup and(SQLOperator condition) {
        conditions.add(condition);
        return this;
    }

    /**
     * Values go to args for binding, whereas DBFlow writes them into the SQL text.
     */
    @Override
    public void appendConditionToQuery(StringBuilder query, List<String> args) {
        for (int i = 0; i < conditions.size(); i++) {
            query.append(i == 0 ? "(" : " AND ");
            conditions.get(i).appendConditionToQuery(query, args);
        }
        query.append(conditions.isEmpty() ? "1" : ")");
    }
}
