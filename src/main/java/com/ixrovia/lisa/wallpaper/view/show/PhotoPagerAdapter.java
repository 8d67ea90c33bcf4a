/*
 * Feeds a view pager with one photo page per list entry. Each page fragment is built from the
 * photo at its position, and the page count is the current size of the list passed in.
 */
package com.ixrovia.lisa.wallpaper.view.show;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ixrovia.lisa.wallpaper.core.model.Photo;

import java.util.ArrayList;

public class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    private final String TAG = getClass().getSimpleName();

    private ArrayList<Photo> mPhotos;

    public PhotoPagerAdapter(FragmentManager fm, ArrayList<Photo> photos) {
        super(fm);
        // Only the reference is stored, so later changes to the caller's list change what getCount
        // and getItem see.
        this.mPhotos = photos;
    }

    @Override
    public Fragment getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException from ArrayList.get.
        return PhotoViewFragment.newInstance(mPhotos.get(position));
    }

    @Override
    public int getCount() {
        return mPhotos.size();
    }

}
