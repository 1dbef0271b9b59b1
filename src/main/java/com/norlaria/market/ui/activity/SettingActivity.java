/*
 * Settings screen offering logout, a store rating link, an account cancellation dialog and a cache
 * row. It registers on the default EventBus in onCreate and unregisters in onDestroy. While
 * registered, a posted String "exit" finishes it, including the one it posts itself on logout, so
 * other subscribers to that string can close as well.
 */
package com.norlaria.market.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.norlaria.market.R;
import com.norlaria.market.base.BaseActivity;
import com.norlaria.market.utils.SPUtils;
import com.norlaria.market.utils.ToastUtils;
import com.norlaria.market.view.CancelDialogFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        EventBus.getDefault().register(this);
        initListener();
    }

    /**
     * Runs on the main thread for every String posted to the default bus. Any string other than
     * "exit" is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exit(String message) {
        if ("exit".equals(message)) {
            finish();
        }
    }

    private void initListener() {
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
        findViewById(R.id.btn_exit).setOnClickListener(this);
        findViewById(R.id.rl_high_praise).setOnClickListener(this);
        findViewById(R.id.rl_clean).setOnClickListener(this);
        findViewById(R.id.rl_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_menu_close:
                finish();
                break;
            case R.id.btn_exit:
                // Posting "exit" first lets the other registered screens close. The saved
                // switches, token and phone are then removed, so the login screen starts without a
                // session.
                EventBus.getDefault().post("exit");
                SPUtils.remove("ddfq_home_switch", context);
                SPUtils.remove("ddfq_life_switch", context);
                SPUtils.remove("token", context);
                SPUtils.remove("phone", context);
                startActivity(new Intent(context, LoginAndRegisterActivity.class));
                finish();
                break;
            case R.id.rl_high_praise:  //高分好评
                OpenMarket(this);
                break;
            case R.id.rl_cancel: // 申请注销账号
                // The dialog is given this activity and is shown under a tag so the fragment
                // manager can find it.
                CancelDialogFragment cancelDialogFragment = new CancelDialogFragment(this);
                cancelDialogFragment.show(getSupportFragmentManager(), "CancelDialogFragment");
                break;
            case R.id.rl_clean:   //清理缓存
                ToastUtils.showToastMessage(this, "缓存清除成功");
                break;
            default:
                break;
        }
    }

    public static void OpenMarket(Activity activity) {
        try {
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // With the new-task flag, the store opens in its own task rather than in this app's
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToastMessage(activity, "您的手机没有安装Android应用市场");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
