/*
 * Loads an album's photos from the local database and keeps them refreshed from the network
 * through PinterestUpdateDataTask. The one shared instance keeps the context from the first
 * getInstance call; contexts passed later are ignored.
 */
package com.ixrovia.lisa.wallpaper.core.network;

import android.content.Context;

import com.ixrovia.lisa.wallpaper.core.database.DBHelper;
import com.ixrovia.lisa.wallpaper.core.model.Photo;
import com.ixrovia.lisa.wallpaper.util.LogDebug;

import java.util.ArrayList;

public class DataSourceManager {

    private final String TAG = getClass().getSimpleName();
    private Context mContext;
    private static DataSourceManager instance;

    private DataSourceManager(Context context) {
        this.mContext = context;
    }

    public static DataSourceManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataSourceManager(context);
        }
        return instance;
    }

    public void getPhotoList(final String album, final OnLoadPhotosListener listener) {
        ArrayList<Photo> localPhotos = DBHelper.getInstance(mContext).getAlbumPhotoList(album);

        LogDebug.i(TAG, "local size: " + localPhotos.size());

        // With cached rows the listener gets them at once, on the caller's thread, and the refresh
        // runs without reporting back; photos it adds appear only on a later call.
        if (localPhotos.size() > 0) {
            listener.OnLoadPhotosSuccess(localPhotos);
            new PinterestUpdateDataTask(mContext, album, new PinterestUpdateDataTask.OnUpdateDataListener() {
                @Override
                public void OnUpdateDataSuccess() {

                }
            }).execute();

        } else {
            new PinterestUpdateDataTask(mContext, album, new PinterestUpdateDataTask.OnUpdateDataListener() {
                @Override
                public void OnUpdateDataSuccess() {
                    // Runs on the main thread after the fetch ends; the list can still be empty if
                    // the very first request failed.
                    ArrayList<Photo> localPhotos = DBHelper.getInstance(mContext).getAlbumPhotoList(album);
                    listener.OnLoadPhotosSuccess(localPhotos);
                }
            }).execute();
        }
    }

}
