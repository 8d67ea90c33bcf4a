/*
 * Carries the data for one promoted app entry: title, text, icon and main image URLs, package
 * name, a star rating and a user count. Values arrive through the seven-argument constructor or
 * through chained setters after the empty constructor, and nothing here validates or converts
 * them.
 */
package com.ixrovia.lisa.wallpaper.config.moreapp;

public class AppNativeAds {

    private String title;
    private String text;
    private String iconUrl;
    private String mainImageUrl;
    private String packageName;
    /**
     * No range is enforced; any double, including a negative value or NaN, is kept as given.
     */
    private double stars;
    private long numberOfUser;


    /**
     * Leaves every string null, stars at 0.0 and numberOfUser at 0 until setters fill them.
     */
    public AppNativeAds() {
    }

    public AppNativeAds(String title, String text, String iconUrl, String mainImageUrl, String packageName, double stars, long numberOfUser) {
        this.title = title;
        this.text = text;
        this.iconUrl = iconUrl;
        this.mainImageUrl = mainImageUrl;
        this.packageName = packageName;
        this.stars = stars;
        this.numberOfUser = numberOfUser;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Each setter returns this, so several fields can be set in one chained expression.
     */
    public AppNativeAds setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getText() {
        return text;
    }

    public AppNativeAds setText(String text) {
        this.text = text;
        return this;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public AppNativeAds setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public AppNativeAds setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
        return this;
    }

    public String getPackageName() {
        return packageName;
    }

    public AppNativeAds setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public double getStars() {
        return stars;
    }

    public AppNativeAds setStars(double stars) {
        this.stars = stars;
        return this;
    }

    public long getNumberOfUser() {
        return numberOfUser;
    }

    public AppNativeAds setNumberOfUser(long numberOfUser) {
        this.numberOfUser = numberOfUser;
        return this;
    }
}
