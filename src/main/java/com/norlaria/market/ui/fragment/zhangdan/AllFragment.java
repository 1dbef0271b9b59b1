package com.norlaria.market.ui.fragment.zhangdan;

import com.norlaria.market.base.BaseFragment;

public class AllFragment extends BaseFragment {
}
