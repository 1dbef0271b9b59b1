/*
 * Lists the user's loan orders: initOrders fetches them through requestStateMoney, copies the
 * data.orders array into the shared orders list in reverse order and hands that list to a
 * BaseQuickAdapter. Each row's two child buttons open ShengheStateAct or AllTongzhiActivity with
 * the order number under "Orderno".
 */
package com.norlaria.market.ui.activity.mypage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norlaria.market.R;
import com.norlaria.market.base.BaseActivity;
import com.norlaria.market.constants.AppConstant;
import com.norlaria.market.ui.fragment.AllTongzhiActivity;
import com.norlaria.market.utils.ApiRequestUtils;
import com.norlaria.market.utils.JsonUtils;
import com.norlaria.market.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 借款申请结果：queryAccountByChannelUid 的订单（新的在前），每笔可看订单状态和还款计划。
 */
public class ApplayAct extends BaseActivity {
    /**
     * Backing list shared by the adapter and the child-click handler, which reads orderNo by
     * position.
     */
    private final List<JSONObject> orders = new ArrayList<>();
    private BaseQuickAdapter<JSONObject, BaseViewHolder> adapter;
    private Disposable ordersDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applay);
        ((TextView) findViewById(R.id.tv_title)).setText("我的借款");
        findViewById(R.id.ll_menu_close).setOnClickListener(v -> finish());
        RecyclerView rvOrder = findViewById(R.id.rv_order);
        rvOrder.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.item_applay, orders) {
            @Override
            protected void convert(BaseViewHolder helper, JSONObject item) {
                helper.setText(R.id.tv_order_no, "订单号：" + JsonUtils.parseJsonString(item, "orderNo"));
                helper.setText(R.id.tv_order_money, JsonUtils.parseJsonString(item, "amount") + "元 / "
                        + JsonUtils.parseJsonString(item, "periods") + "期");
                helper.setText(R.id.tv_order_time, JsonUtils.parseJsonString(item, "createTime"));
                // Registers the two child views so clicks on them reach the listener set below
                // instead of a whole-row click.
                helper.addOnClickListener(R.id.tv_state, R.id.tv_plan);
            }
        };
        adapter.setOnItemChildClickListener((a, view, position) -> {
            // Any child click other than tv_state opens AllTongzhiActivity.
            Intent intent = new Intent(this, view.getId() == R.id.tv_state ? ShengheStateAct.class : AllTongzhiActivity.class);
            intent.putExtra("Orderno", JsonUtils.parseJsonString(orders.get(position), "orderNo"));
            startActivity(intent);
        });
        rvOrder.setAdapter(adapter);
        initOrders();
    }

    private void initOrders() {
        ordersDisposable = ApiRequestUtils.requestStateMoney()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    JSONObject result = new JSONObject(response);
                    // A failure code shows the message and leaves any existing list untouched.
                    if (JsonUtils.parseResultCode(response) != 1) {
                        showToast(JsonUtils.parseJsonString(result, "msg"));
                        return;
                    }
                    JSONArray list = JsonUtils.parseJsonArray(JsonUtils.parseJsonObject(result, "data"), "orders");
                    orders.clear();
                    // Walks the array backwards to put the last entry first: [A, B, C] becomes C,
                    // B, A. A null array starts at -1, so nothing is added and the empty view
                    // shows.
                    for (int i = list == null ? -1 : list.length() - 1; i >= 0; i--) {
                        orders.add(list.getJSONObject(i));
                    }
                    // Passes the same list back to the adapter to refresh the rows.
                    adapter.setNewData(orders);
                    // The empty hint depends only on the list size after this response.
                    findViewById(R.id.tv_empty).setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
                }, throwable -> Log.e(AppConstant.LOG_TAG, "订单查询失败：" + throwable.getLocalizedMessage()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the callback from touching the adapter and views after destruction.
        SubscribeUtils.disposable(ordersDisposable);
    }
}
