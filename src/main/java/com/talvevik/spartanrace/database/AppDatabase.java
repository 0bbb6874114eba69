/*
 * Declares the DBFlow database named SpartanDB at schema version 1, which PhotoDB's table belongs
 * to.
 */
package com.talvevik.spartanrace.database;

import com.raizlabs.android.dbflow.annotation.Database;

@Database(name = AppDatabase.NAME, version = AppDatabase.VERSION)
public class AppDatabase {

	public static final String NAME = "SpartanDB";

	public static final int VERSION = 1;

}
