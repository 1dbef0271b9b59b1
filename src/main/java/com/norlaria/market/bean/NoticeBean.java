package com.norlaria.market.bean;

/**
 * One notice row: a tip text and a price text.
 */
public class NoticeBean {

    private String tip;
    /**
     * price is text as sent; it is never parsed as a number.
     */
    private String price;

    public String getTip() {
        return tip;
    }

    public String getPrice() {
        return price;
    }
}
