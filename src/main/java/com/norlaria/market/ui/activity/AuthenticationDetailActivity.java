/*
 * Detail screen opened after authentication. It keeps the URL passed under WEB_URL in a field and
 * wires a close control that finishes the screen.
 */
package com.norlaria.market.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.norlaria.market.R;
import com.norlaria.market.base.BaseActivity;

public class AuthenticationDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the URL; AuthenticationActivity puts the "url" value from its response
     * under this key.
     */
    public static final String WEB_URL = "web_url";
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_detail);
        initView();
        initListener();

    }

    private void initView() {
        // getStringExtra yields null when the extra is absent.
        url = getIntent().getStringExtra(WEB_URL);
    }

    private void initListener() {
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
        findViewById(R.id.iv_auth1).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_menu_close:
                finish();
                break;

            default:
                break;
        }
    }

}
