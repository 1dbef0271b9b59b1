/*
 * Base for the app's screens: onCreate stores the activity as context and then applies the status
 * bar color, and showToast sends messages through ToastUtils.
 */
package com.norlaria.market.base;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.jaeger.library.StatusBarUtil;
import com.norlaria.market.R;
import com.norlaria.market.utils.ToastUtils;

/**
 * 所有页面的基类：提供 context、Toast 和统一的状态栏设置
 */
public class BaseActivity extends AppCompatActivity {

    protected Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setStatusBar so that a subclass overriding it can already use context.
        context = this;
        setStatusBar();
    }

    /**
     * 状态栏颜色，子类可覆盖
     */
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
    }

    public void showToast(String msg) {
        ToastUtils.showToastMessage(this, msg);
    }
}
