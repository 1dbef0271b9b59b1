package com.norlaria.market.ui.fragment;

import com.norlaria.market.base.BaseFragment;

public class MineFragment extends BaseFragment {
}
