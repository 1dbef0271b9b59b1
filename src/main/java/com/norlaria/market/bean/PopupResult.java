/*
 * BaseBean subclass that carries one PopupBean payload in data, returned as set.
 */
package com.norlaria.market.bean;

public class PopupResult extends BaseBean {

    private PopupBean data;

    public PopupBean getData() {
        return data;
    }

    public void setData(PopupBean data) {
        this.data = data;
    }


}
