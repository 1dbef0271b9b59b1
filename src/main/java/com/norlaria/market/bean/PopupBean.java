package com.norlaria.market.bean;

/**
 * The home popup ad: the image to show and the link its tap opens.
 */
public class PopupBean {

    /**
     * The underscored names mirror the answer's keys and must stay as they are.
     */
    private String image_url;
    private String url;

    public String getImage_url() {
        return image_url;
    }

    public String getUrl() {
        return url;
    }
}
