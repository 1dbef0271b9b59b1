/*
 * Overrides AllFragment's period() with a fixed value of 2, for the second period.
 */
package com.norlaria.market.ui.fragment.zhangdan;

/**
 * 还款计划的第 2 期。
 */
public class SecondFragment extends AllFragment {

    @Override
    protected int period() {
        return 2;
    }
}
