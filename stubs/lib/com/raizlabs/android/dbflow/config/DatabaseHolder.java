// Stand-in for DBFlow's com.raizlabs.android.dbflow.config.DatabaseHolder (not served): the open
// databases, one DatabaseDefinition per @Database class.
package com.raizlabs.android.dbflow.config;

import java.util.HashMap;
import java.util.Map;

public class DatabaseHolder {

    private final Map<Class<?>, DatabaseDefinition> definitions = new HashMap<>();

    synchronized DatabaseDefinition getDatabase(Class<?> databaseClass) {
        DatabaseDefinition definition = definitions.get(databaseClass);
        if (definition == null) {
            definition = new DatabaseDefinition(databaseClass);
            definitions.put(databaseClass, definition);
        }
        return definition;
    }
}
