/*
 * Shows the loan agreement: onCreate fills one TextView with the whole text that getTermsString
 * reads from an asset file, and the close row finishes the activity.
 */
package com.norlaria.market.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.norlaria.market.R;
import com.norlaria.market.base.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 借款协议页：正文读自 assets 的 jiekuan_agreement.txt，只有关闭按钮。
 */
public class JieKuanAgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiekuan_agreement);
        ((TextView) findViewById(R.id.tv_agreement)).setText(getTermsString());
        findViewById(R.id.ll_menu_close).setOnClickListener(v -> finish());
    }

    private String getTermsString() {
        StringBuilder sb = new StringBuilder();
        // Decodes the asset as UTF-8 line by line; try-with-resources closes the reader on both
        // the normal return and the exception path.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(getAssets().open("jiekuan_agreement.txt"), "UTF-8"))) {
            String line;
            while ((line = br.readLine()) != null) {
                // readLine drops line terminators, so each line gets a newline back, including the
                // last one.
                sb.append(line).append("\n");
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException, in which case the TextView is given null.
        return null;
    }
}
