/*
 * Serializable holder whose only state is one MainProductList in data, stored and returned
 * unchanged.
 */
package com.norlaria.market.bean;

import java.io.Serializable;

public class MainProductData implements Serializable {

    private MainProductList data;

    public MainProductList getData() {
        return data;
    }

    public void setData(MainProductList data) {
        this.data = data;
    }
}
