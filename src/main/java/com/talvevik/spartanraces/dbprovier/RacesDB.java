/*
 * Reads and writes race rows in the content provider's races table through the ContentResolver of
 * the context kept by BaseDB. Reads return one page of RaceItem objects built from the cursor.
 * Writes insert a list one row at a time using each item's toContentValues.
 */
package com.talvevik.spartanraces.dbprovier;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.talvevik.spartanraces.dbprovier.item.BaseDB;
import com.talvevik.spartanraces.dbprovier.item.RaceItem;

import java.util.ArrayList;
import java.util.List;

public class RacesDB extends BaseDB
{
    public RacesDB(Context context) {
        super(context);
    }

    /**
     * Paging is 1-based: page 1 with size 10 gives offset 0, and page 2 gives offset 10. Returns
     * null rather than an empty list when the cursor is null or empty.
     */
    public List<RaceItem> getRacesList(int curPageNumber, int pageSize) {
        List<RaceItem> racesItemsList = null;
        int offset = (curPageNumber - 1) * pageSize;
        Uri racesUri = Uri.parse("content://com.talvevik.spartanraces.SpartanApp/races");
        Uri uri = racesUri.buildUpon().appendQueryParameter("limit", String.valueOf(pageSize)).appendQueryParameter("offset",
                String.valueOf(offset)).build();
        Cursor c = getContext().getContentResolver().query(uri, new String[]{}, "", new String[]{}, "");
        if( c != null && c.moveToFirst()) {
            racesItemsList = new ArrayList<RaceItem>();
            do {
                RaceItem item = new RaceItem(c);
                racesItemsList.add(item);
            } while(c.moveToNext());
        }
        if (c != null) {
            c.close();
        }
        return racesItemsList;
    }

    /**
     * Makes one insert call per item in list order, so n items mean n separate provider calls. A
     * null list does nothing, and the row URIs returned by insert are discarded.
     */
    public void insertRaceList(List<RaceItem> itemsList){
        if (itemsList != null){
            int size = itemsList.size();
            Uri raceUri = Uri.parse("content://com.talvevik.spartanraces.SpartanApp/races");
            for (int i = 0; i < size; i++){
                RaceItem item = itemsList.get(i);
                getContext().getContentResolver().insert(raceUri, item.toContentValues());
            }
        }
    }
}
