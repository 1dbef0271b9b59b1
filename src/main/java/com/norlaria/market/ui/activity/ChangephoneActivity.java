/*
 * Adds a bank card. It shows the card number and bank name passed in the intent, sends an SMS code
 * to an entered phone number, and submits the entered code; result code 1 opens JiekuanActivity
 * and finishes. Sending a code starts a countdown on a background thread that posts messages to a
 * Handler, which updates the send control's label and clickability. The shared time field is also
 * set to 0 by the send-error callback and by onDestroy, either of which ends the countdown loop.
 */
package com.norlaria.market.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlaria.market.R;
import com.norlaria.market.base.BaseActivity;
import com.norlaria.market.utils.ApiRequestUtils;
import com.norlaria.market.utils.JsonUtils;
import com.norlaria.market.utils.SubscribeUtils;
import com.norlaria.market.utils.ToastUtils;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

/**
 * 添加银行卡
 */
public class ChangephoneActivity extends BaseActivity implements View.OnClickListener {

    TextView mTvtitle;
    Button btn_next;
    TextView yinhangka, et_bankname;
    TextView sendcode, et_name;
    EditText et_num, mima;
    /**
     * Seconds left in the countdown; only message 2 resets it to 60, so each new countdown starts
     * full.
     */
    private int time = 60;//定义短信倒计时的变量
    private Disposable bankCardDisposable, sendCodeDisposable;
    /**
     * Created during activity construction on the main thread, so handleMessage runs there and may
     * touch views. Message 1 shows the current time; message 2 re-enables sending and resets time.
     */
    private Handler handler = new Handler() {//更新UI线程
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    setSendCodeClickable(false, "重新发送(" + time + ")");
                    break;

                case 2:
                    setSendCodeClickable(true, "获取验证码");
                    time = 60;
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changephone);


        findViewById(R.id.ll_menu_close).setOnClickListener(this);
        mTvtitle = findViewById(R.id.tv_title);
        btn_next = findViewById(R.id.btn_next);
        yinhangka = findViewById(R.id.yinhangka);
        et_bankname = findViewById(R.id.et_bankname);
        sendcode = findViewById(R.id.sendcode);
        et_num = findViewById(R.id.et_num);
        et_name = findViewById(R.id.et_name);
        mima = findViewById(R.id.mima);


        btn_next.setOnClickListener(this);
        sendcode.setOnClickListener(this);
        yinhangka.setOnClickListener(this);

        String cardnumber = getIntent().getStringExtra("cardnumber");
        // A missing extra is null, and the concatenation then displays "null".
        et_name.setText("" + cardnumber);

        String cardname = getIntent().getStringExtra("cardname");
        et_bankname.setText("" + cardname);

        Log.e("银行卡2", "" + cardname);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_menu_close:
                finish();
                break;

            case R.id.btn_next:
                // Only emptiness of the code is checked; the trimmed code is sent.
                if (mima.getText().toString().length() == 0) {
                    ToastUtils.showToastMessage(ChangephoneActivity.this, "请输入验证码");
                    return;
                }
                bankCardDisposable = ApiRequestUtils.requestBbankCard(mima.getText().toString().trim()).compose(SubscribeUtils.switchSchedulers())
                        .subscribe(resultJson -> {
                            JSONObject jsonResult = new JSONObject(resultJson);
                            JsonUtils.parseJsonObject(jsonResult, "data");
                            int resultCode = JsonUtils.parseResultCode(resultJson);
                            String msg = JsonUtils.parseJsonString(jsonResult, "msg");
                            // The server's msg is toasted for every response that parses, whatever
                            // its code; only code 1 moves on.
                            ToastUtils.showToastMessage(this, msg);
                            switch (resultCode) {
                                case 1:
                                    Intent intent = new Intent(ChangephoneActivity.this, JiekuanActivity.class);
                                    startActivity(intent);
                                    finish();
                                    break;
                            }
                        }, throwable -> {
                            ToastUtils.showToastMessage(this, "网络异常，请稍后重试");
                        });
                break;

            case R.id.sendcode:
                // Only emptiness of the phone number is checked; the trimmed number is sent.
                if (et_num.getText().toString().length() == 0) {
                    ToastUtils.showToastMessage(ChangephoneActivity.this, "请输入手机号");
                    return;
                }
                sendCodeDisposable = ApiRequestUtils.requestBbankSendCode(et_num.getText().toString().trim()).compose(SubscribeUtils.switchSchedulers())
                        .subscribe(resultJson -> {
                            JSONObject jsonResult = new JSONObject(resultJson);
                            JsonUtils.parseJsonObject(jsonResult, "data");
                            int resultCode = JsonUtils.parseResultCode(resultJson);
                            String msg = JsonUtils.parseJsonString(jsonResult, "msg");
                            ToastUtils.showToastMessage(this, msg);
                            switch (resultCode) {
                                case 1:
                                    ToastUtils.showToastMessage(this, "" + msg);
                                    break;
                            }
                        }, throwable -> {
                            ToastUtils.showToastMessage(this, "网络异常，请稍后重试");
                            time = 0;   // ends the countdown, which re-enables sending
                        });
                // The countdown starts right after the request is issued; a failed request ends it.
                daojishi();
                break;
            case R.id.yinhangka:
                showDiaoshu();
                break;

            default:
                break;
        }
    }

    private void showDiaoshu() {
        // Builds a non-cancelable dialog from view_yhk_dialog; the confirm and delete controls
        // both simply dismiss it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = LayoutInflater.from(this).inflate(R.layout.view_yhk_dialog, null);
        ImageView deleteDialog = view.findViewById(R.id.delete_dialog);
        Button btn_sure = view.findViewById(R.id.btn_sure);
        EditText mime = view.findViewById(R.id.edt_pd);
        builder.setCancelable(false);
        final Dialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.colors_app_hyaline);
            dialog.show();
            // The custom view is installed after show(), because AlertDialog sets up its own
            // content while showing and would otherwise replace it.
            window.setContentView(view);
        }
        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when it has no input view of its own; clearing it
        // lets edt_pd bring up the soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        deleteDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Clickability and label always change together, so the control never shows a countdown while
     * clickable.
     */
    private void setSendCodeClickable(boolean isClickable, String text) {
        if (sendcode != null) {
            sendcode.setClickable(isClickable);
            sendcode.setText(text);
        }
    }

    /**
     * The initial label is set on the calling (main) thread; the worker thread only posts messages
     * and never touches views itself.
     */
    private void daojishi() {
        setSendCodeClickable(false, "重新获取(" + time + ")");//先设置成不可点击 然后开启一个子线程更新UI
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Trace from 60: message 1 shows 60, the thread sleeps a second and time becomes
                // 59, and so on. After the message showing 1, time drops to 0, the loop exits, and
                // message 2 re-enables sending. An outside write of 0 ends the loop after the
                // current sleep.
                while (time > 0) {
                    handler.sendEmptyMessage(1);
                    if (time <= 0) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);//每秒执行一次
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    time--;//递减定义的time
                }
                handler.sendEmptyMessage(2);//倒计时结束后 重新可以点击 并设置提示
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        time = 0;   // ends the countdown thread
        // Both requests are disposed, so their callbacks cannot toast or start activities after
        // the screen is gone.
        SubscribeUtils.disposable(bankCardDisposable, sendCodeDisposable);
    }
}
