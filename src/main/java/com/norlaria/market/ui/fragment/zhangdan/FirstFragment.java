/*
 * Overrides AllFragment's period() with a fixed value of 1, for the first period.
 */
package com.norlaria.market.ui.fragment.zhangdan;

/**
 * 还款计划的第 1 期。
 */
public class FirstFragment extends AllFragment {

    @Override
    protected int period() {
        return 1;
    }
}
