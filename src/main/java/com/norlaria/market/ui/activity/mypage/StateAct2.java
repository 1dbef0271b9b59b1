/*
 * Reports whether real-name verification succeeded, using the "is_ocr" field, and shows a product
 * list when the user status allows it. It inflates the same activity_state layout as the other
 * state screens but binds no name4. initData refreshes the two message lines in onCreate and in
 * each onResume. initProductData runs once and chains the user-status request to the product
 * request, and setProduct fills the list and opens product details on a tap. onDestroy releases
 * every stored request handle.
 */
package com.norlaria.market.ui.activity.mypage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlaria.market.R;
import com.norlaria.market.adapter.ProductAdapter;
import com.norlaria.market.base.BaseActivity;
import com.norlaria.market.bean.ProductInfo;
import com.norlaria.market.bean.StateProductData;
import com.norlaria.market.ui.activity.QbxyActivity;
import com.norlaria.market.utils.ApiRequestUtils;
import com.norlaria.market.utils.JsonUtils;
import com.norlaria.market.utils.LocalJsonResultUtils;
import com.norlaria.market.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class StateAct2 extends BaseActivity {
    TextView name1;
    TextView name2;
    TextView name3;
    TextView tvTip;
    TextView tvTip2;
    TextView tv_title;
    private RecyclerView rvProduct;

    private Disposable stateDisposable;
    private Disposable userStatusDisposable;
    private Disposable productDisposable;//商品列表
    private Disposable goProDetailDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state);
        name1 = findViewById(R.id.name1);
        tv_title = findViewById(R.id.tv_title);
        name3 = findViewById(R.id.name3);
        name2 = findViewById(R.id.name2);
        // name3 starts hidden and is revealed only when is_ocr is "1", so the path on to
        // QbxyActivity appears only after a successful check.
        name3.setVisibility(View.GONE);

        tvTip = findViewById(R.id.tv_tip);
        tvTip2 = findViewById(R.id.tv_tip2);
        rvProduct = findViewById(R.id.rv_product);
        // The status request runs here and again in onResume, so a first launch sends it twice;
        // each call disposes the pending earlier one before replacing stateDisposable.
        initData();
        initProductData();

        findViewById(R.id.tv_right).setOnClickListener(v -> {

            EventBus.getDefault().post("backMain");
            finish();
        });
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Posts "backMain" on the default EventBus, opens QbxyActivity and finishes this screen,
        // so going back from QbxyActivity does not return here.
        name3.setOnClickListener(view -> {
            EventBus.getDefault().post("backMain");
            Intent intent = new Intent(this,QbxyActivity.class);
            startActivity(intent);
            finish();
        });
    }

    private void initData() {
        SubscribeUtils.disposable(stateDisposable);
        stateDisposable = ApiRequestUtils.requestState()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {

                    JSONObject result = new JSONObject(response);
                    int ret = JsonUtils.parseResultCode(response);
                    String msg = JsonUtils.parseJsonString(result, "msg");

                    // Only result code 1 changes the text; other codes leave it unchanged with no
                    // toast.
                    if (ret == 1) {
                        JSONObject data = JsonUtils.parseJsonObject(result, "data");
                        String is_ocr = JsonUtils.parseJsonString(data, "is_ocr");
                        String renstatus = JsonUtils.parseJsonString(data, "renstatus");

                        // The outcome rests on is_ocr alone: "1" shows the success lines and
                        // reveals name3, and any other value, for example "0", shows the failure
                        // lines.
                        if (is_ocr.equals("1")) {
                            name1.setText("恭喜您实名认证成功");
                            name2.setText("继续补充资料，开通信用钱包");
                            name3.setVisibility(View.VISIBLE);

                        } else {
                            name1.setText("实名认证失败");
                            name2.setText("请重新认证");
                        }


                    }
                }, throwable -> {
                    // Any failure shows the same network toast, including a parse exception thrown
                    // in the consumer above, which RxJava 2 routes here.
                    showToast("网络异常，请稍后重试");
                });
    }

    private void initProductData() {
        // Runs once per screen instance. A failed user-status request ends in the empty handler
        // below, so the product request is never made.
        userStatusDisposable = ApiRequestUtils.requestUserStatus()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    JSONObject result = new JSONObject(response);
                    int ret = JsonUtils.parseResultCode(response);
                    if (ret == 1) {
                        JSONObject data = JsonUtils.parseJsonObject(result, "data");
                        String hmd_kg = JsonUtils.parseJsonString(data, "hmd_kg");
                        // Products are requested only when hmd_kg is exactly "2"; null or any
                        // other value returns early.
                        if (!"2".equals(hmd_kg)) {
                            return;
                        }
                        productDisposable = ApiRequestUtils.requestProduct()
                                .compose(SubscribeUtils.switchSchedulers())

                                .subscribe(response1 -> {
                                    int result1=JsonUtils.parseResultCode(response1);
                                    // A product reply needs result code 1 and a non-empty data
                                    // list before the list is shown; otherwise the tips and the
                                    // list stay as the layout set them.
                                    if(result1==1){
                                        StateProductData bean = LocalJsonResultUtils.JsonToObject(response1, StateProductData.class);
                                        if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
                                            setProduct(bean.getData());
                                        }
                                    }

                                }, throwable -> {
                                    // A failed product request is only logged.
                                    Log.e("debug", "throwable>>>" + throwable.getLocalizedMessage());
                                });
                    }
                }, throwable -> {
                });
    }

    /**
     * Reveals both tips and the list, attaches a vertical LinearLayoutManager and a ProductAdapter
     * over the given list, and turns off nested scrolling for the list.
     */
    private void setProduct(List<ProductInfo> productInfoList) {
        tvTip.setVisibility(View.VISIBLE);
        tvTip2.setVisibility(View.VISIBLE);
        rvProduct.setVisibility(View.VISIBLE);
        rvProduct.setHasFixedSize(true);
        rvProduct.setNestedScrollingEnabled(false);
        rvProduct.setLayoutManager(new LinearLayoutManager(this));
        ProductAdapter adapter = new ProductAdapter(R.layout.item_pro_info, productInfoList);
        rvProduct.setAdapter(adapter);
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            // The position indexes the same list the adapter was built from, so it picks the
            // tapped product.
            ProductInfo proItem = productInfoList.get(position);
            if (proItem != null) {
                // A later tap releases the previous detail request before replacing
                // goProDetailDisposable with the new one.
                SubscribeUtils.disposable(goProDetailDisposable);
                goProDetailDisposable = ApiRequestUtils.goProDetail(this, proItem.getId());

            }
        });
    }

    /**
     * 生命周期
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads is_ocr every time the screen returns to the foreground.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes all four handles to SubscribeUtils.disposable, including any that were never
        // assigned.
        SubscribeUtils.disposable(stateDisposable, userStatusDisposable, productDisposable, goProDetailDisposable);
    }
}
