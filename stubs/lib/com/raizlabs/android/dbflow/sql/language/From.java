// Stand-in for DBFlow's com.raizlabs.android.dbflow.sql.language.From/Where (not served): the
// FROM and WHERE parts of a Select and its running; condition values are bound as parameters.
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public class From<T> {

    private final Select select;
    private final ModelAdapter<T> adapter;
    private final ConditionGroup where = ConditionGroup.clause();

    From(Select select, Class<T> table) {
        this.select = select;
        this.adapter = FlowManager.getModelAdapter(table);
    }

    public From<T> where(SQLOperator... conditions) {
        for (SQLOperator condition : conditions) {
            where.and(condition);
        }
        return this;
    }

    private Cursor query(DatabaseWrapper db, String suffix) {
        StringBuilder sql = new StringBuilder(select.query).append(" FROM ").append(adapter.getTableName()).append(" WHERE ");
        List<String> args = new ArrayList<>();
        where.appendConditionToQuery(sql, args);
        return db.rawQuery(sql.append(suffix).toString(), args.toArray(new String[0]));
    }

    /** The first matching row as a model, or null. */
    public T querySingle() {
        Cursor cursor = query(adapter.getDatabaseDefinition().getWritableDatabase(), " LIMIT 1");
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            T model = adapter.newInstance();
            adapter.loadFromCursor(cursor, model);
            return model;
        } finally {
            cursor.close();
        }
    }

    /** The first column of the first row as a number (the select is COUNT(*) for a count). */
    public long count(DatabaseWrapper db) {
        Cursor cursor = query(db, "");
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        } finally {
            cursor.close();
        }
    }
}
