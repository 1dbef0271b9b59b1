/*
 * Loan confirmation screen. It reads the address, region codes, coordinates and loan figures from
 * intent extras, shows the figures, and lets the user open detail screens, open two agreement
 * pages and submit. Submitting requires the agreement checkbox. It then sends the stored extras,
 * the device id and a fixed app name through ApiRequestUtils.requestJDDJK and shows the server's
 * msg. On code 1 it opens ApplayAct and clears a saved first-run flag. The request is held in
 * jkDisposable and disposed in onDestroy.
 */
package com.norlaria.market.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norlaria.market.R;
import com.norlaria.market.base.BaseActivity;
import com.norlaria.market.ui.activity.mypage.ApplayAct;
import com.norlaria.market.utils.ApiRequestUtils;
import com.norlaria.market.utils.JsonUtils;
import com.norlaria.market.utils.SPUtils;
import com.norlaria.market.utils.SubscribeUtils;
import com.norlaria.market.utils.SystemUtils;
import com.norlaria.market.utils.ToastUtils;
import com.norlaria.market.view.VerificationCodeView;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class SureJiekuanActivity extends BaseActivity implements View.OnClickListener {
    TextView mTvtitle;
    TextView s1, s2, s3, s4;
    Button btn_next;
    private CheckBox checkBox;
    TextView tv_agreement;
    /**
     * All values are read once from the intent in onCreate, and any missing extra stays null. The
     * location and region values go unchanged into the submit request. ed, qx and yt are sent too,
     * while xh is only displayed.
     */
    private String address, city, dataSSCode, district, dataSSQCode, lat, lng, province, dataSCode, ed, qx, yt, xh;
    private TextView ed1;
    private TextView yt2;
    private TextView qs1;
    private TextView xuhuan;
    private Disposable jkDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acivity_surejiekuan);
        mTvtitle = findViewById(R.id.tv_title);
        btn_next = findViewById(R.id.btn_next);
        checkBox = findViewById(R.id.cb_agree);
        tv_agreement = findViewById(R.id.tv_agreement);
        ed1 = findViewById(R.id.ed1);
        yt2 = findViewById(R.id.yt2);
        qs1 = findViewById(R.id.qs1);
        xuhuan = findViewById(R.id.xuhuan);
        address = getIntent().getStringExtra("address");
        city = getIntent().getStringExtra("city");
        dataSSCode = getIntent().getStringExtra("dataSSCode");
        district = getIntent().getStringExtra("district");
        dataSSQCode = getIntent().getStringExtra("dataSSQCode");
        lat = getIntent().getStringExtra("lat");
        lng = getIntent().getStringExtra("lng");
        province = getIntent().getStringExtra("province");
        dataSCode = getIntent().getStringExtra("dataSCode");

        ed = getIntent().getStringExtra("ed");
        qx = getIntent().getStringExtra("qx");
        yt = getIntent().getStringExtra("yt");
        xh = getIntent().getStringExtra("xh");

        // String concatenation turns a missing extra into the text "null"; for example, no ed
        // extra shows "null元".
        ed1.setText(ed + "元");
        yt2.setText("" + yt);
        qs1.setText("" + qx);
        xuhuan.setText(xh+"");
        s1 = findViewById(R.id.s1);
        s2 = findViewById(R.id.s2);
        s3 = findViewById(R.id.s3);
        s4 = findViewById(R.id.s4);
        s1.setOnClickListener(this);
        s2.setOnClickListener(this);
        s3.setOnClickListener(this);
        s4.setOnClickListener(this);
        tv_agreement.setOnClickListener(this);
        findViewById(R.id.tv_agreement2).setOnClickListener(this);
        btn_next.setOnClickListener(this);
        mTvtitle.setText("确认借款");
        findViewById(R.id.ll_menu_close).setOnClickListener(this);

        // The saved function_num picks which lender name labels the first agreement link. The
        // values 0 to 3 map to four names, and any other value, including a negative one, gets the
        // fifth name. A missing key reads as 0.
        int functionNum =SPUtils.getInt("function_num", 0, this);
        String aggreementName;
        if (functionNum == 0) {
            aggreementName = "《宝融小贷借款协议》";
        } else if (functionNum == 1) {
            aggreementName = "《华鑫小贷借款协议》";
        } else if (functionNum == 2) {
            aggreementName = "《小雨点金融借款协议》";
        } else if (functionNum == 3) {
            aggreementName = "《萤火虫小贷借款协议》";
        } else {
            aggreementName = "《天下捷融借款协议》";
        }

        tv_agreement.setText(aggreementName);

    }

    private void showpayDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View mDialogView = LayoutInflater.from(this).inflate(R.layout.pop_layout3, null);
        builder.setView(mDialogView);
        final AlertDialog myDialog = builder.show();
        ImageView iv_delete = mDialogView.findViewById(R.id.delete_pop);
        Button btncommit = mDialogView.findViewById(R.id.btnCommit);
        VerificationCodeView icv = mDialogView.findViewById(R.id.icv);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        icv.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                icv.getInputContent();
                Log.i("icv_input", icv.getInputContent());

            }

            @Override
            public void deleteContent() {
                Log.i("icv_delete", icv.getInputContent());
            }
        });
        btncommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();


            }
        });

    }

    @Override
    public void onClick(View view) {
        // s1 opens the ID card information screen, and s2 to s4 open the other detail screens.
        // tv_agreement opens the local loan agreement, and tv_agreement2 opens the web agreement
        // list.
        switch (view.getId()) {
            case R.id.ll_menu_close:
                finish();
                break;
            case R.id.s1:
                startActivity(new Intent(this, SfzMsgActivity.class));
                break;
            case R.id.s2:
                startActivity(new Intent(this, FinishworkplaceActivity.class));
                break;
            case R.id.s3:
                startActivity(new Intent(this, FinsihPersonmsgActivity.class));
                break;
            case R.id.s4:
                startActivity(new Intent(this, FinsihconnectActivity.class));
                break;
            case R.id.tv_agreement:
                startActivity(new Intent(context, JieKuanAgreementActivity.class));
                break;
            case R.id.tv_agreement2:
                goJddAgreement();
                break;
            case R.id.btn_next:
                // Nothing is sent while the checkbox is unticked; the toast explains why and the
                // method returns.
                if (!checkBox.isChecked()) {
                    Toast.makeText(context, R.string.str_no_check_private, Toast.LENGTH_SHORT).show();
                    return;
                }
                Log.e("XinXiangHua", "借款金额："+ed);
                // Kept so that onDestroy disposes it.
                jkDisposable = ApiRequestUtils
                        .requestJDDJK(address, city, dataSSCode, district, dataSSQCode, lat, lng, province, dataSCode, "" + SystemUtils.getDeviceId(this), "信享花",
                                ""+ed,""+qx,""+yt)
                        .compose(SubscribeUtils.switchSchedulers())
                        .subscribe(s -> {
                            // An empty reply is only logged; no toast is shown and the screen
                            // stays open.
                            if (!TextUtils.isEmpty(s)) {
                                JSONObject jsonObject = new JSONObject(s);
                                String msg = JsonUtils.parseJsonString(jsonObject, "msg");
                                // The server's msg is shown for every non-empty reply, whether or
                                // not it reports success.
                                ToastUtils.showToastMessage(this, "" + msg);
                                int code = JsonUtils.parseJsonInt(jsonObject, "code");
                                // Only code 1 moves on. ApplayAct opens on top of this screen,
                                // which is not finished, and the isFirstRun3 entry is removed from
                                // the "share" preferences with a synchronous commit.
                                if (code == 1) {
                                    Intent intent = new Intent(this, ApplayAct.class);
                                    startActivity(intent);
                                    getSharedPreferences("share", MODE_PRIVATE).edit().remove("isFirstRun3").commit();
                                }

                            } else {
                                Log.e("JIDUODUO", "ddd111");
                            }

                        }, throwable -> {
                            // Errors, including a reply that is not valid JSON, reach this
                            // handler. The user gets a network toast and can tap submit again.
                            Log.e("JIDUODUO", "ddd" + throwable.getMessage() + throwable.toString());
                            ToastUtils.showToastMessage(this, "网络异常，请稍后重试");
                        });
                break;
            default:
                break;
        }
    }

    private void goJddAgreement() {
        // Opens the partner's agreement list in the shared web view without a title extra.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("web_url", "https://mall.partner-host.example/agreement/agreement-list.html");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SubscribeUtils.disposable(jkDisposable);
    }
}
