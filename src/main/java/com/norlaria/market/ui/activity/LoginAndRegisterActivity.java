/*
 * Signs the user in by one of two paths that both end in login(): a one-key login token from
 * OneKeyLoginManager, or a phone number plus SMS code typed into the form. The one-key page opens
 * only after the privacy flag is stored, either already at start or when the agreement dialog
 * reports consent. login() saves the returned token and phone in SPUtils, then replaces this
 * screen with MainActivity.
 */
package com.norlaria.market.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.norlaria.market.MainActivity;
import com.norlaria.market.R;
import com.norlaria.market.base.BaseActivity;
import com.norlaria.market.config.ConfigUtils;
import com.norlaria.market.constants.AppConstant;
import com.norlaria.market.utils.ApiRequestUtils;
import com.norlaria.market.utils.JsonUtils;
import com.norlaria.market.utils.SPUtils;
import com.norlaria.market.utils.SubscribeUtils;
import com.norlaria.market.utils.UIUtils;
import com.norlaria.market.view.AgreementDialogFragment;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

/**
 * 登录/注册：未同意隐私政策时先弹协议框；同意后拉起一键登录，失败则留在短信验证码登录
 */
public class LoginAndRegisterActivity extends BaseActivity implements View.OnClickListener,
        AgreementDialogFragment.onAgreeListener {

    /**
     * Fragment tag used to find an agreement dialog that survived activity recreation.
     */
    private static final String TAG_AGREEMENT = "agreement";

    private EditText etPhone, etCode;
    private TextView tvGetCode;
    private Disposable smsDisposable, loginDisposable;

    //短信倒计时 60 秒，结束后可重新获取
    private final CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division shows whole seconds left, e.g. 45500 ms shows 45; the button stays
            // disabled until onFinish re-enables it.
            tvGetCode.setText("重新获取(" + (millisUntilFinished / 1000) + ")");
        }

        @Override
        public void onFinish() {
            tvGetCode.setEnabled(true);
            tvGetCode.setText("获取验证码");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        tvGetCode = findViewById(R.id.tv_get_code);
        tvGetCode.setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);

        if (SPUtils.getBoolean(AppConstant.IS_AGREE_PRIVACY, false, this)) {
            openOneKeyLogin();
        } else {
            // After recreation the fragment manager restores the dialog, so it is looked up by tag
            // instead of being shown twice, and the listener is set again so it points at this new
            // activity instance.
            AgreementDialogFragment dialog = (AgreementDialogFragment) getSupportFragmentManager().findFragmentByTag(TAG_AGREEMENT);
            if (dialog == null) {
                dialog = new AgreementDialogFragment();
                dialog.show(getSupportFragmentManager(), TAG_AGREEMENT);
            }
            dialog.setOnAgreeListener(this);
        }
    }

    @Override
    public void onAgree() {
        // Consent is stored before opening one-key login, so later launches skip the dialog.
        SPUtils.putBoolean(AppConstant.IS_AGREE_PRIVACY, true, this);
        openOneKeyLogin();
    }

    @Override
    public void onDisAgree() {
        //不同意则退出应用
        finish();
    }

    @Override
    public void onClick(View v) {
        // Both buttons need a valid phone number, so it is checked before dispatching on the view
        // id.
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号");
            return;
        }
        if (!UIUtils.isChinaPhoneLegal(phone)) {
            showToast("请输入正确的手机号");
            return;
        }
        switch (v.getId()) {
            case R.id.tv_get_code:
                // Disabled before the request so repeated taps cannot send several codes; it is
                // enabled again on a server failure, a network error or when the timer finishes.
                tvGetCode.setEnabled(false);
                SubscribeUtils.disposable(smsDisposable);
                smsDisposable = ApiRequestUtils.requestGetSmsCode(phone)
                        .compose(SubscribeUtils.switchSchedulers())
                        .subscribe(s -> {
                            showToast(JsonUtils.parseJsonString(new JSONObject(s), "msg"));
                            if (JsonUtils.parseResultCode(s) == 1) {
                                timer.start();
                            } else {
                                tvGetCode.setEnabled(true);
                            }
                        }, e -> tvGetCode.setEnabled(true));
                break;
            case R.id.btn_login:
                String code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                    return;
                }
                login(ApiRequestUtils.requestLoginAndRegister(phone, code, isProxy(), "", ""));
                break;
        }
    }

    /**
     * 一键登录：授权页样式交给 OneKeyLoginManager，拿到 token 后走 login_auth_sy；拉起失败则留在本页
     */
    private void openOneKeyLogin() {
        OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getDialogUiConfig(this),
                ConfigUtils.getLandscapeUiConfig(this));
        // The first callback only logs the launch of the auth page; the second delivers the login
        // result.
        OneKeyLoginManager.getInstance().openLoginAuth(true, (code, result) -> {
            Log.e(AppConstant.LOG_TAG, "拉起授权页： code==" + code + "   result==" + result);
        }, (code, result) -> {
            Log.e(AppConstant.LOG_TAG, "一键登录： code==" + code + "   result==" + result);
            // Only code 1000 carries a token; any other code leaves the user on this page with the
            // SMS form.
            if (code == 1000) {
                try {
                    String token = JsonUtils.parseJsonString(new JSONObject(result), "token");
                    login(ApiRequestUtils.requestSyLogin(token, isProxy(), "", ""));
                } catch (Exception e) {
                    Log.e(AppConstant.LOG_TAG, "一键登录结果解析失败", e);
                }
            }
        });
    }

    private void login(Observable<String> request) {
        // Disposes an earlier login request so only the latest response can store a token and
        // navigate.
        SubscribeUtils.disposable(loginDisposable);
        loginDisposable = request.compose(SubscribeUtils.switchSchedulers())
                .subscribe(s -> {
                    JSONObject jsonObject = new JSONObject(s);
                    if (JsonUtils.parseResultCode(s) != 1) {
                        showToast(JsonUtils.parseJsonString(jsonObject, "msg"));
                        return;
                    }
                    JSONObject data = JsonUtils.parseJsonObject(jsonObject, "data");
                    SPUtils.putString(AppConstant.TOKEN, JsonUtils.parseJsonString(data, "token"), this);
                    SPUtils.putString(AppConstant.PHONE, JsonUtils.parseJsonString(data, "phone"), this);
                    //首次登录/注册后由 MainActivity 上传归因数据
                    if (SPUtils.getInt(AppConstant.UPLOAD_OAID_ID, 0, this) == 0) {
                        SPUtils.putInt(AppConstant.UPLOAD_OAID_ID, 1, this);
                    }
                    startActivity(new Intent(this, MainActivity.class));
                    // Finishing removes the login screen from the back stack, so Back from
                    // MainActivity does not return here.
                    finish();
                }, e -> showToast("网络异常，请稍后重试"));
    }

    //是否使用了代理
    private static String isProxy() {
        // Checks only the JVM http.proxyHost property and returns the string "1" when it is set
        // and non-empty, "0" otherwise.
        return TextUtils.isEmpty(System.getProperty("http.proxyHost")) ? "0" : "1";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so onTick and onFinish stop updating the button once the activity
        // is destroyed.
        timer.cancel();
        SubscribeUtils.disposable(smsDisposable, loginDisposable);
    }
}
