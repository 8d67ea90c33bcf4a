/*
 * Describes an update notice: an enable flag, a numeric version code, a display version name, a
 * title and a message, all set at construction and changeable through setters that return this.
 */
package com.ixrovia.lisa.wallpaper.config.update;

public class UpdateModel {

    private boolean enable;
    /**
     * Held as a long, separately from versionName; nothing in this class compares the two or
     * checks that they agree.
     */
    private long versionCode;
    private String versionName;
    private String title;
    private String message;

    /**
     * The only constructor takes all five values in the order enable, code, name, title, message.
     */
    public UpdateModel(boolean enable, long versionCode, String versionName, String title, String message) {
        this.enable = enable;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.title = title;
        this.message = message;
    }

    public long getVersionCode() {
        return versionCode;
    }

    public UpdateModel setVersionCode(long versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public String getVersionName() {
        return versionName;
    }

    public UpdateModel setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public boolean isEnable() {
        return enable;
    }

    public UpdateModel setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public UpdateModel setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public UpdateModel setMessage(String message) {
        this.message = message;
        return this;
    }
}
