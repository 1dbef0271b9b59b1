/*
 * Shows the ID card information layout under a fixed title and finishes when the close row is
 * tapped.
 */
package com.norlaria.market.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norlaria.market.R;
import com.norlaria.market.base.BaseActivity;

public class SfzMsgActivity extends BaseActivity implements View.OnClickListener{

    TextView mTvtitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acivity_sfzmsg);

        mTvtitle = findViewById(R.id.tv_title);
        mTvtitle.setText("身份证信息");
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Only the close row is registered, so every other id falls to default and does nothing.
        switch (view.getId()) {
            case R.id.ll_menu_close:
                finish();
                break;
            default:
                break;
        }
    }
}
