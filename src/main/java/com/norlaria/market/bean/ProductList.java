package com.norlaria.market.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Product list under the data key.
 */
public class ProductList implements Serializable {

    /**
     * Null, not an empty list, when the answer lacks data.
     */
    private List<ProductInfo> data;

    public List<ProductInfo> getData() {
        return data;
    }
}
