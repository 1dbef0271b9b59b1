/*
 * Reads a terms text from an asset file and shows it in a text view. The xiaomi channel uses its
 * own file, and every other channel uses the default file. The close control finishes the
 * activity.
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

/**
 * 政策条款
 * */
public class PolicyActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        TextView policyTv=findViewById(R.id.tv_user_policy);
        policyTv.setText(getTermsString());
        initListener();
    }

    private String getTermsString() {
        //先获取那个渠道的条款
        String termInfoFileName = "user_policy.txt";
        String channelName = VersionUtils.getChannelName(this);
        // Calling equalsIgnoreCase on the literal returns false for a null channel name, so a
        // missing name falls back to the default file.
        if ("xiaomi".equalsIgnoreCase(channelName)) {
            termInfoFileName = "xiaomi_user_policy.txt";
        }
        StringBuilder Result = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open(termInfoFileName)));
            String line;
            // A newline is appended after every line, so the result ends with one even when the
            // file does not.
            while ((line = reader.readLine()) != null) {
                Result.append(line).append("\n");
            }
            reader.close();
            return Result.toString();
        } catch (IOException e) {
            // If opening or reading the asset fails, the method returns null instead of text.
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
