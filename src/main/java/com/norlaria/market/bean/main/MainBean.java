package com.norlaria.market.bean.main;

/**
 * One entry of the home content: its id, image and link.
 */
public class MainBean {

    private String id;
    private String image_url;
    private String url;

    public String getId() {
        return id;
    }

    public String getImage_url() {
        return image_url;
    }

    /**
     * The only setter: image_url can be replaced after parsing, the other fields cannot.
     */
    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getUrl() {
        return url;
    }
}
