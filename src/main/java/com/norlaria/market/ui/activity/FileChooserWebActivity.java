/*
 * Loads the URL from the file_web_url extra in a WebView with JavaScript and DOM storage enabled,
 * and connects the page's file inputs to a system picker. The pending callback waits in
 * filePathCallback between onShowFileChooser and onActivityResult and is cleared once it has
 * answered, so each callback answers only once.
 */
package com.norlaria.market.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norlaria.market.R;
import com.norlaria.market.base.BaseActivity;

/**
 * 可选文件的网页（在线客服）：网页要选文件时打开系统文件选择，把选中的文件交回网页，取消则交回 null
 */
public class FileChooserWebActivity extends BaseActivity {

    private static final int FILE_CHOOSER_REQUEST = 100;
    private ValueCallback<Uri[]> filePathCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_chooser_web);
        findViewById(R.id.ll_menu_close).setOnClickListener(v -> finish());

        WebView webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps page navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // 上一次的选择还没回来时先结束它，网页才能再次选择
                if (filePathCallback != null) filePathCallback.onReceiveValue(null);
                filePathCallback = callback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(Intent.createChooser(intent, "选择文件"), FILE_CHOOSER_REQUEST);
                // Returning true takes over the callback, so this activity must answer it, which
                // onActivityResult does.
                return true;
            }
        });
        webView.loadUrl(getIntent().getStringExtra("file_web_url"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is ignored when it has another request code or when no callback is pending.
        if (requestCode != FILE_CHOOSER_REQUEST || filePathCallback == null) return;
        // Only the single Uri in data is read. A cancel, missing data or a missing Uri answers
        // null, which tells the page that nothing was picked.
        Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
        filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        filePathCallback = null;
    }
}
