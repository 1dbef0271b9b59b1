/*
 * Registers itself on the default EventBus for its whole lifetime, so a dialog can close it
 * without holding a reference; the only finish() call is in webCancel, reached after the history
 * is exhausted and the exit dialog posts its message.
 */
package com.norlaria.market.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.norlaria.market.R;
import com.norlaria.market.base.BaseActivity;
import com.norlaria.market.view.ExitDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 网页：extras web_url、title、hide_title、hide_phone_tip。返回键先在网页内后退，退无可退时
 * 弹出 ExitDialogFragment，它的 "web_cancel" 关闭本页并回传 RESULT_OK。
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        if (intent.getBooleanExtra("hide_title", false)) findViewById(R.id.ll_title).setVisibility(View.GONE);
        if (intent.getBooleanExtra("hide_phone_tip", false)) findViewById(R.id.tv_phone_tip).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("title"));
        // The close row reuses onBackPressed, so it also steps back through web history before
        // offering the exit dialog.
        findViewById(R.id.ll_menu_close).setOnClickListener(v -> onBackPressed());

        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(intent.getStringExtra("web_url"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void webCancel(String message) {
        // Every String posted on the default bus arrives here, so the exact text is compared and
        // all others are ignored.
        if ("web_cancel".equals(message)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            new ExitDialogFragment().show(getSupportFragmentManager(), "ExitDialogFragment");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        webView.destroy();
    }
}
