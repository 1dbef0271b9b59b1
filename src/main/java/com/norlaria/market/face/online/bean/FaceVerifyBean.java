package com.norlaria.market.face.online.bean;

/**
 * One image of the face verify request body.
 */
public class FaceVerifyBean {

    private String image;
    /**
     * Underscored names are the body's JSON keys; renaming one breaks the request.
     */
    private String image_type;

    public void setImage(String image) {
        this.image = image;
    }

    public void setImage_type(String image_type) {
        this.image_type = image_type;
    }
}
