/*
 * Exposes the app's SQLite storage through one shared object that forwards each call to
 * DBHelperImpl. initDatabase should run first because it copies the bundled database file into
 * place. A query made before it would make DBHelperImpl create an empty file, and the copy would
 * then be skipped because a file already exists.
 */
package com.ixrovia.lisa.wallpaper.core.database;

import android.content.Context;

import com.ixrovia.lisa.wallpaper.core.model.Album;
import com.ixrovia.lisa.wallpaper.core.model.Photo;
import com.ixrovia.lisa.wallpaper.util.LogDebug;

import java.io.IOException;
import java.util.ArrayList;

public class DBHelper {

    private static DBHelper instance;
    private DBHelperImpl dbHelper;
    private final String TAG = "DBHelper";

    /**
     * Synchronized so that threads racing on the first call still end up with one instance; the
     * Context from that first call is kept for the instance's whole lifetime.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DBHelper(context);
        }
        return instance;
    }

    private DBHelper(Context context) {
        dbHelper = new DBHelperImpl(context);
    }


    /**
     * Only an IOException is caught and printed; a failed copy surfaces from createdatabase as an
     * Error, which this catch does not stop.
     */
    public void initDatabase() {
        try {
            dbHelper.createdatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public int isFavourite(String thumbnail) {
        return dbHelper.isFavourite(thumbnail);
    }

    public ArrayList<Photo> getFavouriteList() {
        return dbHelper.getFavouriteList();
    }

    public long updateFavourite(final Photo photo) {
        return dbHelper.updateFavourite(photo);
    }

    public long insertFavourite(Photo photo) {
        return dbHelper.insertFavourite(photo);
    }

    public long insertToAlbum(final String albumName, final Photo photo) {
        return dbHelper.insertToAlbum(albumName, photo);
    }

    public ArrayList<Photo> getAlbumPhotoList(String albumName) {
        return dbHelper.getPhotosByAlbum(albumName);
    }

    /**
     * The album table must exist before insertToAlbum can add rows to it; otherwise the insert
     * returns -1.
     */
    public void createTable(String tableName) {
        dbHelper.createTable(tableName);
    }

    public Album getAlbumByName(String albumName) {
        return dbHelper.getAlbumByName(albumName);
    }

    public ArrayList<Album> getAllAlbum() {
        return dbHelper.getAllAlbum();
    }

    public long countPhotosInAlbum(String albumName) {
        if (dbHelper == null) LogDebug.d(TAG, "dbHelper null");
        else
            LogDebug.d(TAG, albumName + "");
        return dbHelper.countPhotosInAlbum(albumName);
    }

    public long insertAlbumIndex(String tableName, int position) {
        return dbHelper.insertAlbumIndex(tableName, position);
    }

    public int getAlbumIndex(String tableName) {
        return dbHelper.getAlbumIndex(tableName);
    }
}
