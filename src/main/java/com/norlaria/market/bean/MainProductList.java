package com.norlaria.market.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Product list under the list key.
 */
public class MainProductList implements Serializable {

    /**
     * Null, not empty, when the answer lacks the list key.
     */
    private List<ProductInfo> list;

    public List<ProductInfo> getList() {
        return list;
    }
}
