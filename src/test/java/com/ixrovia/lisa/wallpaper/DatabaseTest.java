/*
 * Checks DBHelper's album and favourite storage. Album rows and the album index written through
 * one instance must still be there after the singleton is dropped and initDatabase runs again.
 */
package com.ixrovia.lisa.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixrovia.lisa.wallpaper.core.database.DBHelper;
import com.ixrovia.lisa.wallpaper.core.model.Photo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DatabaseTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    private static Photo photo(String thumbnail, String created) {
        // The path is derived from the thumbnail, so "new" gives "new.full".
        return new Photo().setThumbnail(thumbnail).setPath(thumbnail + ".full").setCreated(created);
    }

    @Test
    public void bundledDatabaseCopiedOnceKeepsAlbumRowsAndIndex() throws Exception {
        DBHelper db = DBHelper.getInstance(app);
        db.initDatabase();
        assertEquals(1, db.getAlbumIndex("lisa"));
        assertTrue(db.insertToAlbum("lisa", photo("old", "2020-05-01")) > 0);
        assertTrue(db.insertToAlbum("lisa", photo("new", "2026-12-11")) > 0);
        // Inserting the same photo again is refused with -1 instead of adding a second row.
        assertEquals(-1, db.insertToAlbum("lisa", photo("old", "2020-05-01")));
        db.insertAlbumIndex("lisa", 5);
        // The later index replaces the earlier one, so 6 is read back below.
        db.insertAlbumIndex("lisa", 6);

        // A fresh instance running initDatabase again must keep the rows written above rather than
        // start over from the bundled copy.
        setStatic(DBHelper.class, "instance", null);
        db = DBHelper.getInstance(app);
        db.initDatabase();
        assertEquals(6, db.getAlbumIndex("lisa"));
        assertEquals(2, db.getAlbumPhotoList("lisa").size());
        // The later-created photo, "new", comes first in the album list.
        assertEquals("new", db.getAlbumPhotoList("lisa").get(0).getThumbnail());
        assertEquals("new.full", db.getAlbumPhotoList("lisa").get(0).getPath());
    }

    @Test
    public void favouriteInsertedOnceThenUpdated() {
        DBHelper db = DBHelper.getInstance(app);
        db.initDatabase();
        assertEquals(0, db.isFavourite("a"));
        assertTrue(db.insertFavourite(photo("a", "2020-05-01").setFavourite(1)) > 0);
        assertEquals(-1, db.insertFavourite(photo("a", "2020-05-01").setFavourite(1)));
        assertEquals(1, db.isFavourite("a"));
        assertEquals(1, db.getFavouriteList().size());
        // The update reports one changed row, and favourite 0 drops the photo from the favourite
        // list.
        assertEquals(1, db.updateFavourite(photo("a", "2020-05-01").setFavourite(0)));
        assertEquals(0, db.isFavourite("a"));
        assertTrue(db.getFavouriteList().isEmpty());
    }
}
