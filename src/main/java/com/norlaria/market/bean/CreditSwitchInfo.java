package com.norlaria.market.bean;

import java.util.List;

/**
 * Data of the tab_list answer: the life tab switch and the product list.
 */
public class CreditSwitchInfo {

    /**
     * tab_kg keeps the server's key name; renaming it breaks parsing.
     */
    private int tab_kg;
    private List<ProductInfo> data;

    public int getTab_kg() {
        return tab_kg;
    }

    public List<ProductInfo> getData() {
        return data;
    }
}
