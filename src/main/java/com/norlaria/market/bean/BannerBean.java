package com.norlaria.market.bean;

/**
 * One banner image; showId is the product its tap opens.
 */
public class BannerBean {

    private String thumb;
    /**
     * Null when the key is missing; check it before opening a product.
     */
    private String showId;

    public String getThumb() {
        return thumb;
    }

    public String getShowId() {
        return showId;
    }
}
