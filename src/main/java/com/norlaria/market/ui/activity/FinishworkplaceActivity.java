/*
 * Reuses the shared finish layout and fills its title and content views with the work-information
 * text. The close button only finishes the screen, with no result or data passed back.
 */
package com.norlaria.market.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.norlaria.market.R;
import com.norlaria.market.base.BaseActivity;

/**
 * Static page titled with 工作信息; it only offers a close button.
 */
public class FinishworkplaceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acivity_finishmsg);
        ((TextView) findViewById(R.id.tv_title)).setText("工作信息");
        ((TextView) findViewById(R.id.tv_content)).setText("您的工作信息已填写完成。");
        findViewById(R.id.ll_menu_close).setOnClickListener(v -> finish());
    }
}
