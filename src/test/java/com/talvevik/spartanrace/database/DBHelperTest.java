/*
 * Checks that the photo cache maps the md5 of a remote URL to the local path saved for it, finds
 * nothing for an unsaved URL, and stops returning the path once the local file is deleted.
 */
package com.talvevik.spartanrace.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talvevik.spartanrace.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The photo cache (DBFlow stand-in under DBHelper) keeps a local copy per remote URL. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void savedPhotoIsFoundUntilItsFileIsGone() throws Exception {
        String url = "https://media-cdn.example/photos/a.jpg";
        File local = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        DBHelper.getInstance().savePhotoToDB(local.getPath(), url);

        // Lookups are keyed by the md5 of the URL, not the URL itself.
        assertEquals(local.getPath(), DBHelper.getInstance().getLocalPhoto(Utils.md5(url)));
        assertNull(DBHelper.getInstance().getLocalPhoto(Utils.md5("https://media-cdn.example/photos/b.jpg")));
        assertEquals(true, local.delete());
        // The row was never removed, so this null shows the lookup also checks that the file still
        // exists.
        assertNull(DBHelper.getInstance().getLocalPhoto(Utils.md5(url)));
    }
}
