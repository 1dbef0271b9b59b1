/*
 * Decides the first screen after launch from two server calls. goMarket fetches the switches and
 * stores the "home" value. When allSwitch.Switch is 2, it opens WebViewActivity on the returned
 * URL. Otherwise, or when that request fails, goMainWithToken asks the server and opens
 * MainActivity on code 1, or the login screen on any other code or on error. The splash finishes
 * after whichever screen it starts. A phone-number pre-fetch through OneKeyLoginManager also
 * starts in onCreate, but only when no token is saved and the privacy agreement was accepted.
 */
package com.norlaria.market.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.norlaria.market.MainActivity;
import com.norlaria.market.R;
import com.norlaria.market.bean.CreditSwitchBean;
import com.norlaria.market.bean.CreditSwitchInfo;
import com.norlaria.market.utils.ApiRequestUtils;
import com.norlaria.market.utils.JsonUtils;
import com.norlaria.market.utils.LocalJsonResultUtils;
import com.norlaria.market.utils.SPUtils;
import com.norlaria.market.utils.SubscribeUtils;
import com.norlaria.market.utils.ToastUtils;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    /**
     * Holds whichever request is current: goMainWithToken overwrites the goMarket subscription,
     * and onDestroy disposes only the one held at that time.
     */
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除顶部标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//设为全屏模式
        setContentView(R.layout.activity_splash);
        goMarket();
        initGetPhoneInfo();
    }


    private void initGetPhoneInfo() {
        String token = SPUtils.getString("token", "", this);
        boolean isAgreePrivacy = SPUtils.getBoolean("is_agree_privacy", false, this);
        // Example: an empty saved token with is_agree_privacy true triggers the pre-fetch. A saved
        // token, or no recorded consent, skips it, so this SDK call does not run before consent.
        if (TextUtils.isEmpty(token) && isAgreePrivacy) {
            OneKeyLoginManager.getInstance().getPhoneInfo((code, result) -> {
                // The result is only logged and is not stored here.
                Log.e("XinXiangHua", "预取号： code==" + code + "   result==" + result);
            });
        }
    }

    private void goMarket() {
        // A failed request is taken like a missing switch: the token check follows.
        disposable = ApiRequestUtils.requestGoMarket()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(s -> {
                    // A reply that is not valid JSON makes the constructor throw. RxJava routes
                    // that exception to the error lambda, so this case also falls through to
                    // goMainWithToken.
                    doResult(new JSONObject(s));
                }, e -> {
                    goMainWithToken();
                });
    }

    private void goMainWithToken() {
        disposable = ApiRequestUtils.requestMainWithToken()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(s -> {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = JsonUtils.parseJsonInt(jsonObject, "code");
                    // Code 1 leads to the main screen. The tab switch is saved only when the data
                    // parses; otherwise the main screen opens with the saved or default one.
                    if (code == 1) {
                        CreditSwitchBean creditSwitchBean = LocalJsonResultUtils.JsonToObject(s, CreditSwitchBean.class);
                        if (creditSwitchBean != null) {
                            CreditSwitchInfo data = creditSwitchBean.getData();
                            if (data != null) {
                                SPUtils.putInt("ddfq_life_switch", data.getTab_kg(), this);
                            }

                        }
                        startActivity(new Intent(this, MainActivity.class));
                    } else {
                        startActivity(new Intent(this, LoginAndRegisterActivity.class));
                    }
                    finish();

                }, e -> {
                    // On a failed request the user sees a network toast and is sent to the login
                    // screen rather than left on the splash.
                    ToastUtils.showToastMessage(this, "网络异常，请稍后重试");
                    startActivity(new Intent(this, LoginAndRegisterActivity.class));
                    finish();
                });
    }

    private void doResult(JSONObject jsonObject) {
        JSONObject dataJson = JsonUtils.parseJsonObject(jsonObject, "data");
        // The home value is saved before the switch is checked, so it is stored on both branches.
        int home = JsonUtils.parseJsonInt(dataJson, "home");
        SPUtils.putInt("ddfq_home_switch", home, this);

        JSONObject allSwitchJson = JsonUtils.parseJsonObject(dataJson, "allSwitch");
        int aSwitch = JsonUtils.parseJsonInt(allSwitchJson, "Switch");
        // Example: data.allSwitch.Switch of 2 opens the returned url in the web view with the
        // title hidden and skips the token request. A value of 1, 0 or anything else goes on to
        // goMainWithToken.
        if (aSwitch == 2) {
            String url = JsonUtils.parseJsonString(allSwitchJson, "url");
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("web_url", url);
            intent.putExtra("hide_title", true);
            startActivity(intent);
            finish();
        } else {
            goMainWithToken();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the request still held, so its callbacks cannot start screens after the splash
        // is gone.
        SubscribeUtils.disposable(disposable);
    }
}
