/*
 * Maps PhotoDB objects to and from the two-column PhotoDB table for DBFlow: it binds key and
 * localPath into insert statements or ContentValues, reads them back from cursors, and finds a row
 * by its key. The column order, key then localPath, is shared by the insert SQL, the bind indices
 * and PhotoDB_Table.getAllColumnProperties, so all of them must change together.
 */
package com.talvevik.spartanrace.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class PhotoDB_Adapter extends ModelAdapter<PhotoDB> {

	public PhotoDB_Adapter(DatabaseHolder databaseHolder, DatabaseDefinition databaseDefinition) {
		super(databaseDefinition);
	}

	@Override
	public final Class<PhotoDB> getModelClass() {
		return PhotoDB.class;
	}

	@Override
	public final String getTableName() {
		return "`PhotoDB`";
	}

	@Override
	public final IProperty[] getAllColumnProperties() {
		return PhotoDB_Table.getAllColumnProperties();
	}

	/**
	 * Null fields are stored as SQL NULL rather than skipped, so every insert carries both
	 * columns.
	 */
	@Override
	public final void bindToInsertValues(ContentValues contentValues, PhotoDB photoDB) {
		if(photoDB.key != null) {
			contentValues.put(PhotoDB_Table.key.getCursorKey(), photoDB.key);
		} else {
			contentValues.putNull(PhotoDB_Table.key.getCursorKey());
		}
		if(photoDB.localPath != null) {
			contentValues.put(PhotoDB_Table.localPath.getCursorKey(), photoDB.localPath);
		} else {
			contentValues.putNull(PhotoDB_Table.localPath.getCursorKey());
		}
	}

	/**
	 * Updates use the same two values as inserts, key included.
	 */
	@Override
	public final void bindToContentValues(ContentValues contentValues, PhotoDB photoDB) {
		bindToInsertValues(contentValues, photoDB);
	}

	/**
	 * Bind positions are 1-based and offset by startBindIndex; with 0, key goes to position 1 and
	 * localPath to 2, matching the placeholders of the insert query.
	 */
	@Override
	public final void bindToInsertStatement(DatabaseStatement databaseStatement, PhotoDB photoDB, int startBindIndex) {
		if(photoDB.key != null) {
			databaseStatement.bindString(startBindIndex + 1, photoDB.key);
		} else {
			databaseStatement.bindNull(startBindIndex + 1);
		}
		if(photoDB.localPath != null) {
			databaseStatement.bindString(startBindIndex + 2, photoDB.localPath);
		} else {
			databaseStatement.bindNull(startBindIndex + 2);
		}
	}

	@Override
	public final void bindToStatement(DatabaseStatement databaseStatement, PhotoDB photoDB) {
		bindToInsertStatement(databaseStatement, photoDB, 0);
	}

	@Override
	public final String getInsertStatementQuery() {
		return "INSERT INTO `PhotoDB`(`key`,`localPath`) VALUES (?,?)";
	}

	@Override
	public final String getCompiledStatementQuery() {
		return "INSERT INTO `PhotoDB`(`key`,`localPath`) VALUES (?,?)";
	}

	/**
	 * key is the TEXT primary key, so each key holds at most one row; IF NOT EXISTS leaves an
	 * existing table untouched.
	 */
	@Override
	public final String getCreationQuery() {
		return "CREATE TABLE IF NOT EXISTS `PhotoDB`(`key` TEXT,`localPath` TEXT, PRIMARY KEY(`key`));";
	}

	/**
	 * A column missing from the cursor (index -1) or holding NULL sets the field to null, so a
	 * reused object keeps no stale value.
	 */
	@Override
	public final void loadFromCursor(Cursor cursor, PhotoDB photoDB) {
		int index_key = cursor.getColumnIndex("key");
		if(index_key != -1 && !cursor.isNull(index_key)) {
			photoDB.key = cursor.getString(index_key);
		} else {
			photoDB.key = null;
		}
		int index_localPath = cursor.getColumnIndex("localPath");
		if(index_localPath != -1 && !cursor.isNull(index_localPath)) {
			photoDB.localPath = cursor.getString(index_localPath);
		} else {
			photoDB.localPath = null;
		}
	}

	/**
	 * True when a COUNT over the rows matching the object's key is above zero.
	 */
	@Override
	public final boolean exists(PhotoDB photoDB, DatabaseWrapper databaseWrapper) {
		return new Select(Method.count())
			.from(PhotoDB.class).where(getPrimaryConditionClause(photoDB))
			.count(databaseWrapper) > 0L;
	}

	/**
	 * The primary key alone identifies a row, so the clause is the single condition key =
	 * photoDB.key.
	 */
	@Override
	public final ConditionGroup getPrimaryConditionClause(PhotoDB photoDB) {
		ConditionGroup clause = ConditionGroup.clause();
		clause.and(PhotoDB_Table.key.eq(photoDB.key));
		return clause;
	}

	@Override
	public final PhotoDB newInstance() {
		return new PhotoDB();
	}

	@Override
	public final BaseProperty getProperty(String name) {
		return PhotoDB_Table.getProperty(name);
	}
}
