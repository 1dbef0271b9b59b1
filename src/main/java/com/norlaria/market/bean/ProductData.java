/*
 * Serializable holder whose only state is one ProductList in data, stored and returned unchanged.
 */
package com.norlaria.market.bean;

import java.io.Serializable;

public class ProductData implements Serializable {

    private ProductList data;

    public ProductList getData() {
        return data;
    }

    public void setData(ProductList data) {
        this.data = data;
    }
}
