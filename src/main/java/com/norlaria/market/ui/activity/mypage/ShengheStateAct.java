/*
 * Shows one order's status screen: onCreate binds the title, status and order-number views, reads
 * the order number from the launching Intent, and then calls initData. initData requests that
 * order's state and fills the views when the reply arrives, mapping the "status" field to a fixed
 * label and writing "orderNo" into the order-number view. The pending request is held in
 * dindanState so that onDestroy can release it.
 */
package com.norlaria.market.ui.activity.mypage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.norlaria.market.R;
import com.norlaria.market.base.BaseActivity;
import com.norlaria.market.utils.ApiRequestUtils;
import com.norlaria.market.utils.JsonUtils;
import com.norlaria.market.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class ShengheStateAct  extends BaseActivity {
    TextView  mTvtitle;
    TextView zhuangtai;
    TextView dingdanhao;
    /**
     * Holds the "Orderno" Intent extra, which is null when the launching Intent does not carry it.
     */
    String Orderno;
    /**
     * Handle for the order-state request; onDestroy passes it to SubscribeUtils.disposable.
     */
    private Disposable dindanState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acivity_sfzmsgnew);
        mTvtitle=findViewById(R.id.tv_title);
        zhuangtai=findViewById(R.id.zhuangtai);
        dingdanhao=findViewById(R.id.dingdanhao);
        Intent intent = getIntent();
        // Read before initData(), which sends this value as the order number in its request.
        Orderno = intent.getStringExtra("Orderno");
        initData();
        Log.e("canshu",Orderno);
        mTvtitle.setText("订单信息");
        mTvtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    private void initData() {
        dindanState = ApiRequestUtils.requestDindanState(Orderno)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    // In RxJava 2, an exception thrown inside this consumer is routed to the error
                    // consumer below instead of reaching the views, for example a JSONException
                    // from text that is not valid JSON.
                    JSONObject result = new JSONObject(response);
                    int ret = JsonUtils.parseResultCode(response);
                    String msg = JsonUtils.parseJsonString(result, "msg");
                    // Only result code 1 fills the views. Any other code shows the server's "msg"
                    // as a toast and leaves the layout text unchanged.
                    if (ret == 1) {
                        JSONObject data = JsonUtils.parseJsonObject(result, "data");
                         String status = JsonUtils.parseJsonString(data, "status");

                        String orderno = JsonUtils.parseJsonString(data, "orderNo");
                        // Prefixing "" makes the argument a String, so a null orderNo would appear
                        // as the text null.
                        dingdanhao.setText(""+orderno);
                        // Each listed code picks one label; for example, "13" sets 放款中 and "7"
                        // sets 待放款. An unlisted code such as "5" reaches default and leaves the
                        // status view's existing text.
                        switch (status) {
                            case "11":
                                zhuangtai.setText("放款成功");

                                break;
                            case "12":
                                zhuangtai.setText("放款失败");

                                break;
                            case "13":
                                zhuangtai.setText("放款中");

                                break;
                            case "1":
                                zhuangtai.setText("审核中");

                                break;
                            case "2":
                                zhuangtai.setText("审核拒绝");

                                break;

                            case "3":
                                zhuangtai.setText("审核通过");

                                break;

                            case "7":
                                zhuangtai.setText("待放款");

                                break;
                            default:
                                break;
                        }
                    } else {
                        showToast(msg);
                    }
                }, throwable -> {
                    // Failures are only logged. The screen keeps its layout text and shows no
                    // toast.
                    Log.e("XinXiangHua", "执行订单详情接口失败：" + throwable.getLocalizedMessage());
                });
    }


    /**
     * 生命周期
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SubscribeUtils.disposable(dindanState);
    }


}
