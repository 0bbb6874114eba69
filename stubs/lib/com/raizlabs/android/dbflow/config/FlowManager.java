// Stand-in for DBFlow's com.raizlabs.android.dbflow.config.FlowManager (not served). init() takes
// the context; the adapter of a model class M is the class M_Adapter next to it, made on first use,
// and its table is created then (CREATE TABLE IF NOT EXISTS).
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

public class FlowManager {

    private static Context context;
    private static final DatabaseHolder holder = new DatabaseHolder();
    private static final Map<Class<?>, ModelAdapter<?>> adapters = new HashMap<>();

    public static void init(FlowConfig config) {
        context = config.context;
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init was not called");
        }
        return context;
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> modelClass) {
        ModelAdapter<T> adapter = (ModelAdapter<T>) adapters.get(modelClass);
        if (adapter == null) {
            DatabaseDefinition definition = holder.getDatabase(modelClass.getAnnotation(Table.class).database());
            try {
                adapter = (ModelAdapter<T>) Class.forName(modelClass.getName() + "_Adapter")
                        .getConstructor(DatabaseHolder.class, DatabaseDefinition.class)
                        .newInstance(holder, definition);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("No adapter for " + modelClass, e);
            }
            definition.getWritableDatabase().execSQL(adapter.getCreationQuery());
            adapters.put(modelClass, adapter);
        }
        return adapter;
    }
}
