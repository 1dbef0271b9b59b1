/*
 * Serializable holder whose only state is one CreditProductList in data, stored and returned
 * unchanged.
 */
package com.norlaria.market.bean;

import java.io.Serializable;

public class CreditProductData implements Serializable {

    private CreditProductList data;

    public CreditProductList getData() {
        return data;
    }

    public void setData(CreditProductList data) {
        this.data = data;
    }
}
