/*
 * Collects a name and ID number, pre-filled from values saved in SPUtils by earlier submissions,
 * and sends them to the auth request. The send button only works once the agreement box has been
 * checked. On result code 1 the response picks the next screen: a detail screen given a URL, or a
 * product list built from the same JSON. Either way this screen finishes. One Disposable field
 * tracks the in-flight request.
 */
package com.norlaria.market.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.norlaria.market.R;
import com.norlaria.market.base.BaseActivity;
import com.norlaria.market.bean.ProductData;
import com.norlaria.market.utils.ApiRequestUtils;
import com.norlaria.market.utils.JsonUtils;
import com.norlaria.market.utils.LocalJsonResultUtils;
import com.norlaria.market.utils.SPUtils;
import com.norlaria.market.utils.SubscribeUtils;
import com.norlaria.market.utils.ToastUtils;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {

    private EditText etName, etNum;
    private CheckBox cbAgree;
    private Button btnNext;
    /**
     * Latest auth request; it is overwritten on every press of the next button.
     */
    private Disposable disposablem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);

        initView();
        initListener();
    }

    private void initView() {

        etName = findViewById(R.id.et_name);
        etNum = findViewById(R.id.et_num);
        cbAgree = findViewById(R.id.cb_agree);
        btnNext = findViewById(R.id.btn_next);

        // The empty-string default stands for "nothing saved", and the isEmpty checks then leave
        // the fields untouched.
        String name = SPUtils.getString("name", "", this);
        String idCard = SPUtils.getString("idcard", "", this);

        if (!TextUtils.isEmpty(name)) {
            etName.setText(name);
        }
        if (!TextUtils.isEmpty(idCard)) {
            etNum.setText(idCard);
        }
    }

    private void initListener() {
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
        // Only later checkbox changes drive the button state; until the box is first toggled,
        // btnNext keeps whatever state the layout gives it.
        cbAgree.setOnCheckedChangeListener((buttonView, isChecked) -> setNextButton(isChecked));
        btnNext.setOnClickListener(this);
    }

    /**
     * Enabled state, text colour and background are switched together, so the look always follows
     * whether the button works.
     */
    private void setNextButton(boolean isChecked) {
        btnNext.setEnabled(isChecked);
        btnNext.setTextColor(isChecked ? getResources().getColor(R.color.white) : getResources().getColor(R.color.text_color_99));
        btnNext.setBackgroundResource(isChecked ? R.drawable.btn_login_selector : R.drawable.bg_auth_uncheck_agree_shape);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SubscribeUtils.disposable(disposablem);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_menu_close:
                finish();
                break;
            case R.id.btn_next:
                String name = etName.getText().toString();
                String idCard = etNum.getText().toString();

                // Only emptiness is checked, in order name then ID; the first empty field shows
                // its toast and stops the submit.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showToastMessage(this, "请输入姓名");
                    return;
                }
                if (TextUtils.isEmpty(idCard)) {
                    ToastUtils.showToastMessage(this, "请输入身份证号码");
                    return;
                }

                // Both values are saved before the request, so the form refills on the next visit
                // even when the request fails or returns -1.
                SPUtils.putString("name", name, this);
                SPUtils.putString("idcard", idCard, this);

                // Codes other than 1 and -1 give no feedback. A pending earlier request is
                // disposed here, and this one in onDestroy, so the callback cannot run after the
                // screen is gone.
                SubscribeUtils.disposable(disposablem);
                disposablem = ApiRequestUtils.requestAuth(name,idCard).compose(SubscribeUtils.switchSchedulers())  .subscribe(resultJson -> {
                    // A malformed response makes the JSONObject constructor throw inside the
                    // success consumer; RxJava routes that to the error consumer, which shows the
                    // network toast.
                    JSONObject jsonResult = new JSONObject(resultJson);
                    int resultCode = JsonUtils.parseResultCode(resultJson);
                    switch (resultCode) {
                        case 1:
                            JSONObject data = JsonUtils.parseJsonObject(jsonResult, "data");
                            int state = JsonUtils.parseJsonInt(data, "hmd_kg");
                            // Only hmd_kg equal to 1 with a data object goes to the detail screen;
                            // any other state goes to the product list.
                            if (state == 1 && data != null) {
                                String url = JsonUtils.parseJsonString(data, "url");
                                Intent authIntent = new Intent(this, AuthenticationDetailActivity.class);
                                authIntent.putExtra(AuthenticationDetailActivity.WEB_URL, url);
                                startActivity(authIntent);
                                finish();
                            } else {
                                // The whole response is mapped to ProductData, whose nested data
                                // list AuthenticationListActivity reads.
                                ProductData product = LocalJsonResultUtils.JsonToObject(resultJson, ProductData.class);
                                Intent productIntent = new Intent(this, AuthenticationListActivity.class);
                                // No TYPE extra is set, so the list screen treats the PRO payload
                                // as ProductData.
                                productIntent.putExtra(AuthenticationListActivity.PRO, product);
                                startActivity(productIntent);
                                finish();
                            }
                            break;
                        case -1:
                            ToastUtils.showToastMessage(this, "身份证不对！");
                            break;
                        default:
                            break;
                    }
                }, throwable -> {
                    ToastUtils.showToastMessage(this, "网络异常，请稍后重试");
                });

                break;
        }
    }
}
