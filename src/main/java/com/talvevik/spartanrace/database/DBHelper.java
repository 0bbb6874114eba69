/*
 * Records and looks up local file paths of downloaded photos in the PhotoDB table through one
 * shared instance; a path is keyed by the Utils.md5 digest of its remote URL.
 */
package com.talvevik.spartanrace.database;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.talvevik.spartanrace.utils.Utils;

import java.io.File;

public class DBHelper {

    private static DBHelper instance = new DBHelper();

    public static DBHelper getInstance() {
        return instance;
    }

    public void savePhotoToDB(String localFilePath, String remoteUrl) {
        String key = Utils.md5(remoteUrl);
        PhotoDB p = new PhotoDB();
        p.localPath = localFilePath;
        p.key = key;

        // getLocalPhoto must be given that same digest, not the URL, to find this row again.
        p.save();
    }

    public String getLocalPhoto(String key) {
        try {
            PhotoDB db = SQLite.select().from(PhotoDB.class)
                    .where(PhotoDB_Table.key.eq(key)).querySingle();
            if (db != null) {
                String localFilePath = db.localPath;

                File f = new File(localFilePath);
                if (f.isFile())
                    return localFilePath;
            }
        } catch (Exception ex) {
        }
        // Reached when no row matches, when the stored path is no longer a regular file, or when
        // the query throws.
        return null;
    }
}
