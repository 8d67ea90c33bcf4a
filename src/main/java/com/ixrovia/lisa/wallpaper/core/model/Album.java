package com.ixrovia.lisa.wallpaper.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An album's name and the URL of its cover photo; travels between screens as the "album" extra.
 */
public class Album implements Parcelable {

    /**
     * Either field may be null; writeString and readString carry null through the parcel.
     */
    private String name;
    private String featuredPhotoUrl;

    public Album(String name, String featuredPhotoUrl) {
        this.name = name;
        this.featuredPhotoUrl = featuredPhotoUrl;
    }

    public String getName() {
        return name;
    }

    public String getFeaturedPhotoUrl() {
        return featuredPhotoUrl;
    }

    @Override
    public int describeContents() {
        // Nothing here is a file descriptor, so no content flags are set.
        return 0;
    }

    /**
     * Writes name then featuredPhotoUrl; the Parcel constructor reads them in the same order.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name);
        parcel.writeString(featuredPhotoUrl);
    }

    /**
     * Reads in the same order writeToParcel writes; a new field has to go in at the same place in
     * both.
     */
    protected Album(Parcel in) {
        name = in.readString();
        featuredPhotoUrl = in.readString();
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
