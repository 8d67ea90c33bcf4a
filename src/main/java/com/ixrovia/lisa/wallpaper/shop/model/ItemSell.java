/*
 * Holds one shop item's text fields and photo list, and lets Android pass it between components by
 * flattening it into a Parcel. writeToParcel writes the five strings and then the photo list. The
 * Parcel constructor, reached through CREATOR, reads them back in that same order, so the two
 * methods must stay in step or values land in the wrong fields. Setters return the object so calls
 * can be chained.
 */
package com.ixrovia.lisa.wallpaper.shop.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ItemSell implements Parcelable {
    private String name;
    private String origin;
    private String link;
    private String cost;
    private String sale;
    private ArrayList<String> photos;

    public ItemSell() {
    }

    public ItemSell(String name, String origin, String link, String cost, String sale, ArrayList<String> photos) {
        this.name = name;
        this.origin = origin;
        this.link = link;
        this.cost = cost;
        this.sale = sale;
        // Keeps the caller's list reference itself, not a copy.
        this.photos = photos;
    }

    /**
     * Reads fields in exactly the sequence writeToParcel writes them, so adding or reordering a
     * field means changing both methods together.
     */
    protected ItemSell(Parcel in) {
        name = in.readString();
        origin = in.readString();
        link = in.readString();
        cost = in.readString();
        sale = in.readString();
        // createStringArrayList pairs with writeStringList, and a list written as null comes back
        // as null.
        photos = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(origin);
        dest.writeString(link);
        dest.writeString(cost);
        dest.writeString(sale);
        dest.writeStringList(photos);
    }

    public static final Creator<ItemSell> CREATOR = new Creator<ItemSell>() {
        @Override
        public ItemSell createFromParcel(Parcel in) {
            return new ItemSell(in);
        }

        @Override
        public ItemSell[] newArray(int size) {
            return new ItemSell[size];
        }
    };

    public String getName() {
        return name;
    }

    public ItemSell setName(String name) {
        this.name = name;
        return this;
    }

    public String getOrigin() {
        return origin;
    }

    public ItemSell setOrigin(String origin) {
        this.origin = origin;
        return this;
    }

    public String getLink() {
        return link;
    }

    public ItemSell setLink(String link) {
        this.link = link;
        return this;
    }

    public String getCost() {
        return cost;
    }

    public ItemSell setCost(String cost) {
        this.cost = cost;
        return this;
    }

    public String getSale() {
        return sale;
    }

    public ItemSell setSale(String sale) {
        this.sale = sale;
        return this;
    }

    /**
     * Returns the stored list itself, so changes made by the caller alter this item.
     */
    public ArrayList<String> getPhotos() {
        return photos;
    }

    public ItemSell setPhotos(ArrayList<String> photos) {
        this.photos = photos;
        return this;
    }
}
