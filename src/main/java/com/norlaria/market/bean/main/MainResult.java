package com.norlaria.market.bean.main;

import com.norlaria.market.bean.BaseBean;

/**
 * Answer of HomeContent: BaseBean's code and msg plus the home data.
 */
public class MainResult extends BaseBean {

    /**
     * Null when the answer has no data key; check code first.
     */
    private MainData data;

    public MainData getData() {
        return data;
    }
}
