/*
 * Profile tab: onCreateView inflates the layout, shows the phone number saved in SPUtils and
 * routes four rows to one click handler, which maps each view id to the activity it starts.
 */
package com.norlaria.market.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlaria.market.R;
import com.norlaria.market.base.BaseFragment;
import com.norlaria.market.ui.activity.AboutActivity;
import com.norlaria.market.ui.activity.OrderListActivity;
import com.norlaria.market.ui.activity.PrivateActivity;
import com.norlaria.market.ui.activity.SettingActivity;
import com.norlaria.market.utils.SPUtils;

/**
 * 我的：显示登录手机号，各行进入订单、设置、关于我们、协议与隐私
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        TextView tvPhone = view.findViewById(R.id.tv_mine_phone);
        // Read under the literal key "phone" with an empty default, and only when the view is
        // created, so a change made while this view exists is not shown until it is rebuilt.
        tvPhone.setText(SPUtils.getString("phone", "", getActivity()));
        view.findViewById(R.id.rl_order).setOnClickListener(this);
        view.findViewById(R.id.rl_setting).setOnClickListener(this);
        view.findViewById(R.id.rl_about).setOnClickListener(this);
        view.findViewById(R.id.rl_private).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Each case starts a new activity with no extras; ids other than the four registered rows
        // do nothing.
        switch (v.getId()) {
            case R.id.rl_order:
                startActivity(new Intent(getActivity(), OrderListActivity.class));
                break;
            case R.id.rl_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.rl_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.rl_private:
                startActivity(new Intent(getActivity(), PrivateActivity.class));
                break;
        }
    }
}
