/*
 * Read-only record of one product. Every field is a String read through a getter, and nothing in
 * the class sets them, so they are filled from outside and any value that is absent stays null.
 */
package com.norlaria.market.bean;

import java.io.Serializable;

/**
 * One loan product of the lists; Serializable because the lists travel as Intent extras.
 */
public class ProductInfo implements Serializable {

    private String id;
    private String title;
    private String edufanwei;
    private String lilu;
    private String thumb;
    private String dqfksl;
    private String customer_phone;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getEdufanwei() {
        return edufanwei;
    }

    public String getLilu() {
        return lilu;
    }

    public String getThumb() {
        return thumb;
    }

    public String getDqfksl() {
        return dqfksl;
    }

    public String getCustomer_phone() {
        return customer_phone;
    }
}
