/*
 * Shows the user's verification progress and, when the user status allows it, a list of products.
 * initData requests the state and maps "renstatus" to the two message lines, revealing name3 or
 * name4 for some states; it runs in onCreate and again in every onResume, so the text refreshes
 * each time the screen returns. initProductData runs once, in onCreate: it asks for the user
 * status first and requests the product list only when "hmd_kg" is "2", and setProduct then
 * displays that list. Each request's Disposable is kept in a field, and onDestroy hands all four
 * to SubscribeUtils.disposable.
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
import com.norlaria.market.utils.ApiRequestUtils;
import com.norlaria.market.utils.JsonUtils;
import com.norlaria.market.utils.LocalJsonResultUtils;
import com.norlaria.market.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class StateAct extends BaseActivity {
    TextView name1;
    TextView name2;
    TextView name3;
    TextView name4;
    TextView tvTip;
    TextView tvTip2;
    TextView tv_title;

    private RecyclerView rvProduct;

    private Disposable stateDisposable;
    private Disposable userStatusDisposable;
    /**
     * Assigned only inside the user-status callback, so it stays null when that request fails or
     * hmd_kg is not "2".
     */
    private Disposable productDisposable;//商品列表
    /**
     * Holds the Disposable returned by the latest goProDetail call made from a product row.
     */
    private Disposable goProDetailDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state);
        name1 = findViewById(R.id.name1);
        tv_title = findViewById(R.id.tv_title);
        name3 = findViewById(R.id.name3);
        name2 = findViewById(R.id.name2);
        name4 = findViewById(R.id.name4);

        tvTip = findViewById(R.id.tv_tip);
        tvTip2 = findViewById(R.id.tv_tip2);
        rvProduct = findViewById(R.id.rv_product);
        // onResume always follows onCreate and also calls initData, so a first launch sends the
        // state request twice and stateDisposable ends up holding the later one.
        initData();
        initProductData();

        // Posts the string event "backMain" on the default EventBus, then closes this screen; any
        // further reaction is left to subscribers of that event.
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

        // Only a renstatus of "1" makes name3 visible. Tapping it opens SUccesStateAct and
        // finishes this screen, so going back from there does not return here.
        name3.setOnClickListener(view -> {
                Intent intent=new Intent(this,SUccesStateAct.class);
                startActivity(intent);
                finish();
        });
    }

    private void initData() {


        stateDisposable = ApiRequestUtils.requestState()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {

                    JSONObject result = new JSONObject(response);
                    // Only result code 1 updates the text; any other code leaves the screen as it
                    // was and gives no feedback.
                    int ret = JsonUtils.parseResultCode(response);
                    String msg = JsonUtils.parseJsonString(result, "msg");
                    if (ret == 1) {
                        JSONObject data = JsonUtils.parseJsonObject(result, "data");
                        String is_ocr = JsonUtils.parseJsonString(data, "is_ocr");
                        String renstatus = JsonUtils.parseJsonString(data, "renstatus");

                        // Case trace: "1" shows the success lines and reveals name3; "4" shows the
                        // review lines and reveals name4; "2" and "3" change only the text; any
                        // other value changes nothing. Visibility is only ever set to VISIBLE
                        // here, so a view revealed by an earlier response stays visible after a
                        // later resume returns another status.
                        if (renstatus.equals("1")) {
                            name1.setText("恭喜您实名认证成功");
                            name2.setText("继续补充资料，开通信用钱包");
                            name3.setVisibility(View.VISIBLE);
                        }else if (renstatus.equals("2")) {
                            name1.setText("认证中");
                            name2.setText("您的认证信息正在飞速的审核中，请耐心等待");
                        }
                        else if (renstatus.equals("3")) {
                            name1.setText("很遗憾，获得额度失败");
                            name2.setText("因综合评分不足，您所提交的申请未能通过");

                        }
                        else if (renstatus.equals("4")) {
                            name1.setText("正在审核资料");
                            name2.setText("您的资料已提交，我们将尽快以短信通知您审核结果，请耐心等待");
                            name4.setVisibility(View.VISIBLE);
                        }
                        }

                }, throwable -> {
                    // Any failure shows the same network toast, including a parse exception thrown
                    // in the consumer above, which RxJava 2 routes here.
                    showToast("网络异常，请稍后重试");
                });
    }

    private void initProductData() {
        // Runs once per screen instance. A failed user-status request falls into the empty error
        // handler below, and then no products are shown.
        userStatusDisposable = ApiRequestUtils.requestUserStatus()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    JSONObject result = new JSONObject(response);
                    int ret = JsonUtils.parseResultCode(response);
                    if (ret == 1) {
                        JSONObject data = JsonUtils.parseJsonObject(result, "data");
                        String hmd_kg = JsonUtils.parseJsonString(data, "hmd_kg");
                        // Comparing from the literal side lets a null hmd_kg take the early return
                        // like any value other than "2".
                        if (!"2".equals(hmd_kg)) {
                            return;
                        }
                        productDisposable = ApiRequestUtils.requestProduct()
                                .compose(SubscribeUtils.switchSchedulers())
                                .subscribe(response1 -> {
                                    // A product reply needs result code 1 and a non-empty data
                                    // list before setProduct runs; otherwise the tip texts and the
                                    // list are left untouched.
                                    int result1=JsonUtils.parseResultCode(response1);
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
     * Reveals both tips and the list, gives the RecyclerView a vertical LinearLayoutManager and a
     * ProductAdapter over the received list, and turns off nested scrolling for it.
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
            // The position indexes the same list that was handed to the adapter, so it picks the
            // tapped product, whose id goes to goProDetail.
            ProductInfo proItem = productInfoList.get(position);
            if(proItem!=null){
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
        // Re-requests the state each time the screen comes to the foreground, so the message lines
        // follow the latest renstatus.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passes all four handles to SubscribeUtils.disposable, including those that were never
        // assigned.
        SubscribeUtils.disposable(stateDisposable, userStatusDisposable, productDisposable, goProDetailDisposable);
    }
}
