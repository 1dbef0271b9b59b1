// Part of the ShanYan one-tap login stand-in (com.chuanglan.shanyan_sdk, not served by any registry):
// its plain authorisation page, opened by OneKeyLoginManager.openLoginAuth. It shows the device's
// masked number, a button 本机号码一键登录 (login: the manager answers 1000 with the token) and
// 返回 (back, like the back key: the manager answers the cancel code). Either closes the page.
package com.chuanglan.shanyan_sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AuthPageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String phone = OneKeyLoginManager.getInstance().pendingPhone();
        if (phone == null) {
            finish();
            return;
        }
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        TextView number = new TextView(this);
        number.setTextSize(24);
        number.setGravity(Gravity.CENTER);
        number.setText(phone.length() > 7 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone);
        Button login = new Button(this);
        login.setId(android.R.id.button1);
        login.setText("本机号码一键登录");
        login.setOnClickListener(v -> close(true));
        Button back = new Button(this);
        back.setId(android.R.id.button2);
        back.setText("返回");
        back.setOnClickListener(v -> close(false));
        page.addView(number);
        page.addView(login);
        page.addView(back);
        setContentView(page);
        if (savedInstanceState == null) {
            OneKeyLoginManager.getInstance().authPageShown();
        }
    }

    @Override
    public void onBackPressed() {
        close(false);
    }

    private void close(boolean login) {
        OneKeyLoginManager.getInstance().authPageClosed(login);
        finish();
    }
}
