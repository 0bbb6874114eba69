/*
 * Wraps the content provider's userinfo rows for profiles: reading one page of rows for an owner,
 * inserting a row, and deleting by owner. Each call builds a content URI and passes filters as
 * query parameters instead of a selection string. It then goes through the ContentResolver of the
 * context kept by BaseDB. Rows map to ProfileInfoItem through its cursor constructor, and back
 * through toContentValues.
 */
package com.talvevik.spartanraces.dbprovier;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.talvevik.spartanraces.dbprovier.item.BaseDB;
import com.talvevik.spartanraces.dbprovier.item.ProfileInfoItem;

import java.util.ArrayList;
import java.util.List;

public class ProfileInfoDB extends BaseDB {

    public ProfileInfoDB(Context context) {
        super(context);
    }

    /**
     * Pages are 1-based: page 3 with size 20 gives offset (3-1)*20 = 40 and limit 20. Returns
     * null, not an empty list, when the cursor is null or has no rows.
     */
    public List<ProfileInfoItem> getProfileList(String uid, int curPageNumber, int pageSize) {
        List<ProfileInfoItem> profileInfoItemList = null;
        int offset = (curPageNumber - 1) * pageSize;
        Uri userInfoUri = Uri.parse("content://com.talvevik.spartanraces.SpartanApp/userinfo/0");
        Uri uri = userInfoUri.buildUpon().appendQueryParameter("limit", String.valueOf(pageSize)).appendQueryParameter("offset",
                String.valueOf(offset)).appendQueryParameter("owner", uid).build();
        // Projection, selection and sort order are all empty, so limit, offset and owner reach the
        // provider only through the URI.
        Cursor c = getContext().getContentResolver().query(uri, new String[]{}, "", new String[]{}, "");
        if( c != null && c.moveToFirst()) {
            profileInfoItemList = new ArrayList<ProfileInfoItem>();
            do {
                ProfileInfoItem item = new ProfileInfoItem(c);
                profileInfoItemList.add(item);
            } while(c.moveToNext());
        }
        // The cursor is closed whether or not it had rows, including when moveToFirst was false.
        if (c != null) {
            c.close();
        }
        return profileInfoItemList;
    }

    /**
     * Returns the provider's URI for the new row. When itemProfile is null, the provider is never
     * called and null is returned.
     */
    public Uri insertProfile(ProfileInfoItem itemProfile){
        Uri uri = null;
        if (itemProfile != null){
            Uri userInfoUri = Uri.parse("content://com.talvevik.spartanraces.SpartanApp/userinfo");
            uri = getContext().getContentResolver().insert(userInfoUri, itemProfile.toContentValues());
        }
        return uri;
    }

    /**
     * Sends uid as the owner query parameter with an empty selection. Returns true only when the
     * provider reports at least one deleted row.
     */
    public boolean deleteProfile(String uid){
        int result = 0;

        Uri userInfoUri = Uri.parse("content://com.talvevik.spartanraces.SpartanApp/userinfo/0");
        Uri uri = userInfoUri.buildUpon().appendQueryParameter("owner", uid).build();

        result += getContext().getContentResolver().delete(uri, "", new String[]{});

        return result > 0;
    }
}
