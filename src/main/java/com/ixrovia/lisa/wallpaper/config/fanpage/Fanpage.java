/*
 * Holds one fan page setting (a link, a target string and an enable flag), set either through the
 * three-argument constructor or through the empty one followed by setters.
 */
package com.ixrovia.lisa.wallpaper.config.fanpage;

public class Fanpage {

    private String link;
    private String target;
    private boolean enable;

    public Fanpage() {

    }

    public Fanpage(String link, String target, boolean enable) {
        this.link = link;
        this.target = target;
        this.enable = enable;
    }

    public String getLink() {
        return link;
    }

    /**
     * Setters return this, so calls chain, as in new Fanpage().setLink(a).setEnable(true).
     */
    public Fanpage setLink(String link) {
        this.link = link;
        return this;
    }

    public String getTarget() {
        return target;
    }

    public Fanpage setTarget(String target) {
        this.target = target;
        return this;
    }

    public boolean isEnable() {
        return enable;
    }

    public Fanpage setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }
}
