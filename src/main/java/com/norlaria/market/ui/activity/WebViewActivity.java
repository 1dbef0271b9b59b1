package com.norlaria.market.ui.activity;

import com.norlaria.market.base.BaseActivity;

public class WebViewActivity extends BaseActivity {
}
