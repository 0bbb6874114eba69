/*
 * Exposes typed column handles for building PhotoDB queries, and resolves a column name to its
 * handle either directly or through PROPERTY_CONVERTER.
 */
package com.talvevik.spartanrace.database;

import com.raizlabs.android.dbflow.runtime.BaseContentProvider;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * Column properties of the table mapping photo keys to local file paths.
 */
public final class PhotoDB_Table  {

	public static final BaseContentProvider.PropertyConverter PROPERTY_CONVERTER = new BaseContentProvider.PropertyConverter() {@Override
            public IProperty fromName(String name) {
		return PhotoDB_Table.getProperty(name);
	}

	};

	public static final Property<String> key = new Property<>(PhotoDB.class, "key");

	public static final Property<String> localPath = new Property<>(PhotoDB.class, "localPath");

	/**
	 * Returns a new array on each call, in the same order as the insert columns.
	 */
	public static final IProperty[] getAllColumnProperties() {
		return new IProperty[]{key,localPath};
	}

	/**
	 * quoteIfNeeded wraps a bare name in backticks, so both "key" and "`key`" resolve to the same
	 * handle; any other name throws IllegalArgumentException.
	 */
	public static BaseProperty getProperty(String name) {
		String quoted = QueryBuilder.quoteIfNeeded(name);
		Property property;
		switch (quoted) {
			case "`key`":
				property = key;
				break;
			case "`localPath`":
				property = localPath;
				break;
			default:
				throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
		}
		return property;
	}
}
