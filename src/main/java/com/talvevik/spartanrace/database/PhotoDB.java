/*
 * One row per photo, whose primary key is the digest DBHelper derives from the remote URL, plus
 * its local path.
 */
package com.talvevik.spartanrace.database;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

@Table(database = AppDatabase.class)
public class PhotoDB extends BaseModel {

    @PrimaryKey
    public String key;

    @Column
    public String localPath;
}
