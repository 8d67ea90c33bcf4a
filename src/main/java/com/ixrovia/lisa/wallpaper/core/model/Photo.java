/*
 * Holds one wallpaper photo's album, name, full-size path, thumbnail, creation date string and two
 * int counters, like and favourite, and lets it pass between Android components as a Parcelable.
 * Setters return the same instance so calls can be chained, as the fetch task does when it builds
 * a photo from a pin. writeToParcel and the Parcel constructor must handle the fields in the same
 * order, five strings then two ints, or values land in the wrong fields.
 */
package com.ixrovia.lisa.wallpaper.core.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Photo implements Parcelable {

    private String album;
    private String name;
    private String path;
    private String thumbnail;
    private String created;
    private int like;
    private int favourite;

    /**
     * Leaves every field null or 0; the fetch task fills only path, thumbnail and created after
     * this.
     */
    public Photo() {
    }

    public Photo(String album, String name, String path, String thumbnail, String created, int like, int favourite) {
        this.album = album;
        this.name = name;
        this.path = path;
        this.thumbnail = thumbnail;
        this.created = created;
        this.like = like;
        this.favourite = favourite;
    }

    public String getAlbum() {
        return album;
    }

    public Photo setAlbum(String album) {
        this.album = album;
        return this;
    }

    public String getName() {
        return name;
    }

    public Photo setName(String name) {
        this.name = name;
        return this;
    }

    public String getPath() {
        return path;
    }

    public Photo setPath(String path) {
        this.path = path;
        return this;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public Photo setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
        return this;
    }


    public String getCreated() {
        return created;
    }

    public Photo setCreated(String created) {
        this.created = created;
        return this;
    }

    public int getLike() {
        return like;
    }

    public Photo setLike(int like) {
        this.like = like;
        return this;
    }

    public int getFavourite() {
        return favourite;
    }

    public Photo setFavourite(int favourite) {
        this.favourite = favourite;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This field order is the parcel layout; any new field must go at the same position in the
        // Parcel constructor.
        parcel.writeString(album);
        parcel.writeString(name);
        parcel.writeString(path);
        parcel.writeString(thumbnail);
        parcel.writeString(created);
        parcel.writeInt(like);
        parcel.writeInt(favourite);
    }

    protected Photo(Parcel in) {
        album = in.readString();
        name = in.readString();
        path = in.readString();
        thumbnail = in.readString();
        created = in.readString();
        like = in.readInt();
        favourite = in.readInt();
    }

    /**
     * Required by Parcelable; Android looks up this static field by name to rebuild photos and
     * arrays of them.
     */
    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
