package com.norlaria.market.bean;

import java.util.List;

/**
 * Products shown on the status screens, under the data key of the nzdc answer.
 */
public class StateProductData {

    /**
     * Callers must expect null here when the data key is missing.
     */
    private List<ProductInfo> data;

    public List<ProductInfo> getData() {
        return data;
    }
}
