/*
 * Pure navigation with no state of its own: each row starts its activity with a plain intent and
 * no extras, and this screen stays underneath, so Back from either one lands here again.
 */
package com.norlaria.market.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.norlaria.market.R;
import com.norlaria.market.base.BaseActivity;
import com.norlaria.market.face.FaceCaptureActivity;

/**
 * 补充资料：个人信息与人脸识别两项入口。
 */
public class QbxyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qbxy);
        findViewById(R.id.ll_menu_close).setOnClickListener(view -> finish());
        findViewById(R.id.rl_personal).setOnClickListener(view -> startActivity(new Intent(this, PersonalActivity.class)));
        findViewById(R.id.rl_face).setOnClickListener(view -> startActivity(new Intent(this, FaceCaptureActivity.class)));
    }
}
