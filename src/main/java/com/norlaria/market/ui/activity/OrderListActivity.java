/*
 * Shows up to three order images whose pictures and visibility depend on the channel name. Tapping
 * a slot opens OrderDetailActivity with that slot's number, 1 to 3, under IS_ORDER_NUM. The detail
 * screen picks its image from that number and the same channel name. Reordering or hiding slots
 * here therefore changes which detail image a tap leads to.
 */
package com.norlaria.market.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.norlaria.market.R;
import com.norlaria.market.base.BaseActivity;
import com.norlaria.market.utils.VersionUtils;

/**
 * 订单列表界面
 */
public class OrderListActivity extends BaseActivity {

    //跳转订单详情时传递订单序号的键
    public static final String IS_ORDER_NUM = "is_order_num";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);

        ImageView iv_order1 = findViewById(R.id.iv_order1);
        ImageView iv_order2 = findViewById(R.id.iv_order2);
        ImageView iv_order3 = findViewById(R.id.iv_order3);
        String channelName = VersionUtils.getChannelName(this);
        // An empty channel name keeps the layout's default images, and all three slots still open
        // the detail screen.
        if (!TextUtils.isEmpty(channelName)) {
            //根据不同的渠道进行显示
            if ("OPPO".equalsIgnoreCase(channelName)) {
                iv_order1.setImageResource(R.mipmap.icon_order_huaxin_oppo);
                iv_order2.setImageResource(R.mipmap.icon_order_liantong_oppo);
                iv_order3.setImageResource(R.mipmap.icon_order_baorong_oppo);
            } else if ("VIVO".equalsIgnoreCase(channelName)) {
                iv_order1.setImageResource(R.mipmap.icon_order_huaxin);
                iv_order2.setImageResource(R.mipmap.icon_order_baorong);
                // GONE takes the slot out of the layout, so its click handler below is attached
                // but cannot be tapped.
                iv_order3.setVisibility(View.GONE);
            } else if ("huawei".equalsIgnoreCase(channelName)) {
                iv_order1.setImageResource(R.mipmap.icon_order_liantong);
                iv_order2.setImageResource(R.mipmap.icon_order_baorong);
                iv_order3.setImageResource(R.mipmap.icon_order_huaxin);
            } else if ("xiaomi".equalsIgnoreCase(channelName)) {
                iv_order1.setImageResource(R.mipmap.icon_order_list_vivo_one);
                // xiaomi keeps only the first slot, which sends order number 1.
                iv_order2.setVisibility(View.GONE);
                iv_order3.setVisibility(View.GONE);
            }
        }
        // Each listener looks its view up again by the same id as the locals above and sends a
        // fixed number: slot 1 sends 1, slot 2 sends 2, slot 3 sends 3.
        findViewById(R.id.iv_order1).setOnClickListener(v -> {
            Intent intent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
            intent.putExtra(IS_ORDER_NUM, 1);
            startActivity(intent);
        });
        findViewById(R.id.iv_order2).setOnClickListener(v -> {
            Intent intent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
            intent.putExtra(IS_ORDER_NUM, 2);
            startActivity(intent);
        });
        findViewById(R.id.iv_order3).setOnClickListener(v -> {
            Intent intent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
            intent.putExtra(IS_ORDER_NUM, 3);
            startActivity(intent);
        });
        initListener();
    }

    private void initListener() {
        findViewById(R.id.ll_menu_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
