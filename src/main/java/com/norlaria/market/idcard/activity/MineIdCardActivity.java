package com.norlaria.market.idcard.activity;

import com.norlaria.market.base.BaseActivity;

public class MineIdCardActivity extends BaseActivity {
}
