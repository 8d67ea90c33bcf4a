/*
 * Callback through which DataSourceManager hands back an album's photo list.
 */
package com.ixrovia.lisa.wallpaper.core.network;

import com.ixrovia.lisa.wallpaper.core.model.Photo;

import java.util.ArrayList;

public interface OnLoadPhotosListener {
    void OnLoadPhotosSuccess(ArrayList<Photo> photos);
}
