/*
 * Read-only holder for one offer's id, title, edufanwei and thumb. The class has only getters, so
 * its fields are filled from outside it.
 */
package com.norlaria.market.bean;

/**
 * One new-user offer.
 */
public class NewExclusive {

    private String id;
    private String title;
    private String edufanwei;
    private String thumb;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getEdufanwei() {
        return edufanwei;
    }

    public String getThumb() {
        return thumb;
    }
}
