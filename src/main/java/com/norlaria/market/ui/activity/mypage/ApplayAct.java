package com.norlaria.market.ui.activity.mypage;

import com.norlaria.market.base.BaseActivity;

public class ApplayAct extends BaseActivity {
}
