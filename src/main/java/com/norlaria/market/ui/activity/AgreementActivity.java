/*
 * Displays the user agreement, read as plain text from an assets file, and offers a close control
 * that finishes the screen. When the build channel matches one specific name, a prefixed copy of
 * the file is used instead.
 */
package com.norlaria.market.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norlaria.market.R;
import com.norlaria.market.base.BaseActivity;
import com.norlaria.market.utils.VersionUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AgreementActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_agreement);
        TextView tvAgreement = findViewById(R.id.tv_user_agreement);
        tvAgreement.setText(getTermsString());

        initListener();
    }

    /**
     * Reads the chosen asset line by line and appends "\n" after every line, so a non-empty result
     * always ends with a newline. On IOException it returns null, and setText(null) leaves the
     * view empty.
     */
    private String getTermsString() {
        String txtName = "user_agreement.txt";
        String channelName = VersionUtils.getChannelName(this);
        // The literal-first equalsIgnoreCase returns false for a null channel, so an unknown or
        // missing channel keeps the default file.
        if ("xiaomi".equalsIgnoreCase(channelName)) {
            txtName = "xiaomi_" + txtName;
        }

        StringBuilder sb=new StringBuilder();
        try {
            // InputStreamReader without a charset decodes with the platform default.
            BufferedReader br = new BufferedReader(new InputStreamReader(getAssets().open(txtName)));//获得assets资源
            String line = null;
            while((line = br.readLine()) != null)
                sb.append(line+"\n");
            br.close();

            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void initListener() {
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_menu_close:
                finish();
                break;
        }
    }
}
