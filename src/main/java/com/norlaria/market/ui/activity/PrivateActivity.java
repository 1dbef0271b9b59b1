/*
 * Shows a screen that links to the user agreement and the privacy policy, and chooses where each
 * link opens from the app's channel name. When VersionUtils reports the channel "huawei", in any
 * letter case, each link opens WebViewActivity on a hosted page with a title and extras that keep
 * the title bar shown and hide the phone tip. For any other channel, including a null or empty
 * one, the link opens the local AgreementActivity or PolicyActivity instead. The close row
 * finishes the screen.
 */
package com.norlaria.market.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jaeger.library.StatusBarUtil;
import com.norlaria.market.R;
import com.norlaria.market.base.BaseActivity;
import com.norlaria.market.utils.VersionUtils;

public class PrivateActivity extends BaseActivity implements View.OnClickListener  {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private);
        initListener();
    }

    @Override
    protected void setStatusBar() {
        // Below Android M (API 23) nothing is done, so the status bar keeps its default color.
        // From M up it is tinted with text_color_4f at an alpha of 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        } else {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.text_color_4f), 0);
        }
    }

    /**
     * All three rows share this activity as their listener, and onClick tells them apart by view
     * id.
     */
    private void initListener() {
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
        findViewById(R.id.rl_agreement).setOnClickListener(this);
        findViewById(R.id.rl_policy).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_menu_close:  //后退
                finish();
                break;
            case R.id.rl_agreement:  //用户协议
                String channelName = VersionUtils.getChannelName(this);
                // A null or empty channel takes the same path as any non-huawei channel, the local
                // AgreementActivity.
                if (channelName != null && !TextUtils.isEmpty(channelName)) {
                    // Example: a channel of "HUAWEI" matches through equalsIgnoreCase and gets the
                    // hosted page, while "huawei_pro" does not match and gets the local screen.
                    if ("huawei".equalsIgnoreCase(channelName)) {
                        Intent intent = new Intent(this, WebViewActivity.class);
                        intent.putExtra("web_url", "https://www.docs-host.example/101019354370.html");
                        intent.putExtra("title", "用户服务协议");
                        intent.putExtra("hide_phone_tip", true);
                        intent.putExtra("hide_title", false);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(this, AgreementActivity.class));
                    }
                } else {
                    startActivity(new Intent(this, AgreementActivity.class));
                }

                break;
            case R.id.rl_policy:  //隐私协议
                String channelName1 = VersionUtils.getChannelName(this);
                // Same channel rule as the agreement link, with the privacy page URL and
                // PolicyActivity as the fallback.
                if (channelName1 != null && !TextUtils.isEmpty(channelName1)) {
                    if ("huawei".equalsIgnoreCase(channelName1)) {
                        Intent intent = new Intent(this, WebViewActivity.class);
                        intent.putExtra("web_url", "https://www.docs-host.example/101019353187.html");
                        intent.putExtra("title", "隐私政策");
                        intent.putExtra("hide_phone_tip", true);
                        intent.putExtra("hide_title", false);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(this, PolicyActivity.class));
                    }
                } else {
                    startActivity(new Intent(this, PolicyActivity.class));
                }
                break;
            default:
                break;

        }

    }
}
