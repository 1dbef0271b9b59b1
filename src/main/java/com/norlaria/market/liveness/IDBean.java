/*
 * One shared instance holds three pairs of strings, each a local file path and the key of its
 * uploaded copy, with plain getters and setters. A value set by one writer replaces it for every
 * reader. The card scan sets the z and f pairs, and the t pair stays null until something sets it.
 */
package com.norlaria.market.liveness;

/**
 * Singleton of the certification images: each local path (t face, z card front, f card back) and
 * the object key it is uploaded under.
 */
public class IDBean {

    private static final IDBean INSTANCE = new IDBean();

    private String tUrl;
    private String tUrltime;
    private String zUrl;
    private String zUrltime;
    private String fUrl;
    private String fUrltime;

    public static IDBean getInstance() {
        return INSTANCE;
    }

    public String gettUrl() {
        return tUrl;
    }

    public void settUrl(String tUrl) {
        this.tUrl = tUrl;
    }

    public String gettUrltime() {
        return tUrltime;
    }

    public void settUrltime(String tUrltime) {
        this.tUrltime = tUrltime;
    }

    public String getzUrl() {
        return zUrl;
    }

    public void setzUrl(String zUrl) {
        this.zUrl = zUrl;
    }

    public String getzUrltime() {
        return zUrltime;
    }

    public void setzUrltime(String zUrltime) {
        this.zUrltime = zUrltime;
    }

    public String getfUrl() {
        return fUrl;
    }

    public void setfUrl(String fUrl) {
        this.fUrl = fUrl;
    }

    public String getfUrltime() {
        return fUrltime;
    }

    public void setfUrltime(String fUrltime) {
        this.fUrltime = fUrltime;
    }
}
