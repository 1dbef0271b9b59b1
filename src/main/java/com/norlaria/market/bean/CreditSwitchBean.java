/*
 * BaseBean subclass that carries one CreditSwitchInfo in data, returned exactly as last set.
 */
package com.norlaria.market.bean;

public class CreditSwitchBean extends BaseBean {

    private CreditSwitchInfo data;

    public CreditSwitchInfo getData() {
        return data;
    }

    public void setData(CreditSwitchInfo data) {
        this.data = data;
    }

}
