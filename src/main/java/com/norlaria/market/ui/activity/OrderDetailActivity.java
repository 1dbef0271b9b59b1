/*
 * Shows one order-detail image chosen from the channel name and the order number (1 to 3) that the
 * list screen passes under IS_ORDER_NUM. A channel or number that matches no branch leaves the
 * layout's own image. The close control finishes the activity.
 */
package com.norlaria.market.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.norlaria.market.R;
import com.norlaria.market.base.BaseActivity;
import com.norlaria.market.utils.VersionUtils;

/**
 * 订单详情界面
 */
public class OrderDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // A missing extra gives 0, which matches no branch below and keeps the default image.
        int orderNumType = getIntent().getIntExtra(OrderListActivity.IS_ORDER_NUM, 0);
        ImageView ivOrderDetail = findViewById(R.id.iv_order_detail);
        String channelName = VersionUtils.getChannelName(this);
        if (!TextUtils.isEmpty(channelName)) {
            //根据不同的渠道进行显示
            if ("OPPO".equalsIgnoreCase(channelName)) {
                // OPPO gives each of the three orders its own image.
                if (orderNumType == 1) ivOrderDetail.setImageResource(R.mipmap.icon_detail6);
                else if (orderNumType == 2) ivOrderDetail.setImageResource(R.mipmap.icon_detail9);
                else if (orderNumType == 3) ivOrderDetail.setImageResource(R.mipmap.icon_detail12);
            } else if ("VIVO".equalsIgnoreCase(channelName)) {
                // VIVO, and huawei below, show the same image for orders 1 and 3 and a different
                // one for order 2.
                if (orderNumType == 1) ivOrderDetail.setImageResource(R.mipmap.icon_detail2);
                else if (orderNumType == 2) ivOrderDetail.setImageResource(R.mipmap.icon_detail1);
                else if (orderNumType == 3) ivOrderDetail.setImageResource(R.mipmap.icon_detail2);
            } else if ("huawei".equalsIgnoreCase(channelName)) {
                if (orderNumType == 1) ivOrderDetail.setImageResource(R.mipmap.icon_detail2);
                else if (orderNumType == 2) ivOrderDetail.setImageResource(R.mipmap.icon_detail1);
                else if (orderNumType == 3) ivOrderDetail.setImageResource(R.mipmap.icon_detail2);
            } else if ("xiaomi".equalsIgnoreCase(channelName)) {
                // xiaomi ignores the order number and always shows one fixed image.
                ivOrderDetail.setImageResource(R.mipmap.icon_order_detail_vivo_one);
            }
        }
        initListener();
    }

    private void initListener() {
        findViewById(R.id.ll_menu_close).setOnClickListener(v -> finish());
    }
}
