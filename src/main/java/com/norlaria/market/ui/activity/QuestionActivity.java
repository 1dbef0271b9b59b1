/*
 * Shows one of two question panels, chosen by the integer extra QUE_TYPE, and finishes when the
 * close row is tapped.
 */
package com.norlaria.market.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.norlaria.market.R;
import com.norlaria.market.base.BaseActivity;

public class QuestionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent key for the panel choice read in initView.
     */
    public static final String QUE_TYPE = "que_type";
    private LinearLayout llQue1;
    private LinearLayout llQue2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        initView();
        initListener();
    }

    private void initView() {
        llQue1 = findViewById(R.id.ll_quest1);
        llQue2 = findViewById(R.id.ll_quest2);

        // A missing extra defaults to 1, which shows the first panel. Any other value, such as 0
        // or 2, hides it and shows the second panel.
        int queType = getIntent().getIntExtra(QUE_TYPE, 1);
        if (queType == 1) {
            llQue1.setVisibility(View.VISIBLE);
            llQue2.setVisibility(View.GONE);
        } else {
            llQue1.setVisibility(View.GONE);
            llQue2.setVisibility(View.VISIBLE);
        }

    }

    private void initListener() {
        findViewById(R.id.ll_menu_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the close row is registered, so every other id falls to default and does nothing.
        switch (view.getId()) {
            case R.id.ll_menu_close:
                finish();
                break;

            default:
                break;
        }
    }
}
