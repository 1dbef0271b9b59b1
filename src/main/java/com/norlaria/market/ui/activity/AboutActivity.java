/*
 * Shows the about screen with the app's version name plus a suffix, a close control, and two
 * entries that each open QuestionActivity. The two entries differ only in the "que_type" extra
 * they pass (1 or 2). onCreate inflates the layout before initListener, because the click targets
 * are looked up by id in that layout.
 */
package com.norlaria.market.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.norlaria.market.R;
import com.norlaria.market.base.BaseActivity;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        TextView tvVersion = findViewById(R.id.tv_version);
        // getAppVersionName returns null when the lookup fails, and string concatenation then
        // shows "null" followed by the suffix.
        tvVersion.setText(getAppVersionName(this) + "版本");

        initListener();
    }

    @Override
    protected void setStatusBar() {
        // Below API level M this override returns without touching the status bar; from M up it is
        // tinted with text_color_4f.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;
        StatusBarUtil.setColor(this, getResources().getColor(R.color.text_color_4f), 0);
    }

    private void initListener() {
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
        findViewById(R.id.fl_modify_phone).setOnClickListener(this);
        findViewById(R.id.fl_sms_code).setOnClickListener(this);
    }

    /**
     * Looks up versionName for this app's own package name; any exception is printed and
     * swallowed, so the result is null.
     */
    public static String getAppVersionName(Activity context) {
        String versionName = null;

        try {
            String pkName = context.getPackageName();
            versionName = context.getPackageManager().getPackageInfo(
                    pkName, 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each case matches one of the ids registered in initListener; other ids fall through
            // the switch doing nothing.
            case R.id.ll_menu_close:
                finish();
                break;
            case R.id.fl_modify_phone:
                Intent intent = new Intent(this, QuestionActivity.class);
                intent.putExtra("que_type", 1);
                startActivity(intent);
                break;
            case R.id.fl_sms_code:
                Intent smsIntent = new Intent(this, QuestionActivity.class);
                smsIntent.putExtra("que_type", 2);
                startActivity(smsIntent);
                break;
        }
    }
}
