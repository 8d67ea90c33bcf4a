/*
 * Bundles a redirect prompt (an enable flag, a title, a message and the target URL), built only
 * through the four-argument constructor and adjustable afterward with chained setters.
 */
package com.ixrovia.lisa.wallpaper.config.redirect;

public class RedirectModel {

    private boolean enable;
    private String title;
    private String message;
    private String redirectUrl;

    /**
     * There is no empty constructor, so every instance starts with all four values supplied,
     * though the strings may still be null.
     */
    public RedirectModel(boolean enable, String title, String message, String redirectUrl) {
        this.enable = enable;
        this.title = title;
        this.message = message;
        this.redirectUrl = redirectUrl;
    }

    public boolean isEnable() {
        return enable;
    }

    public RedirectModel setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public RedirectModel setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public RedirectModel setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public RedirectModel setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        return this;
    }
}
