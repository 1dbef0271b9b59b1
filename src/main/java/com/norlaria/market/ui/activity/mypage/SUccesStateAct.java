/*
 * Shows a status screen whose clickable value comes from the state request, plus a product list
 * shown only to users whose status flag allows it. Tapping that value or the second button gets
 * one location fix and sends it in a register request. onCreate checks location permission and
 * builds the location client without starting it, then loads state and products. A tap goes
 * through jiduoduo to startLocation, which shows the loading dialog and starts the client.
 * onLocationChanged fills the location fields and calls requestJDDRegister, which reads them,
 * opens a follow-up screen and dismisses the dialog. onDestroy disposes all five subscriptions.
 */
package com.norlaria.market.ui.activity.mypage;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.norlaria.market.R;
import com.norlaria.market.adapter.ProductAdapter;
import com.norlaria.market.base.BaseActivity;
import com.norlaria.market.bean.ProductInfo;
import com.norlaria.market.bean.StateProductData;
import com.norlaria.market.dialog.MyLoadingDialog;
import com.norlaria.market.ui.activity.ChangephoneActivity;
import com.norlaria.market.ui.activity.JiekuanActivity;
import com.norlaria.market.utils.ApiRequestUtils;
import com.norlaria.market.utils.JsonUtils;
import com.norlaria.market.utils.LocalJsonResultUtils;
import com.norlaria.market.utils.PermissionUtils;
import com.norlaria.market.utils.SubscribeUtils;
import com.norlaria.market.utils.ToastUtils;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.json.JSONObject;

/**
 * Implements AMapLocationListener so the client delivers fixes to onLocationChanged, and
 * OnTimeoutListener so the loading dialog reports its timeout to onTimeOut.
 */
public class SUccesStateAct extends BaseActivity implements AMapLocationListener, MyLoadingDialog.OnTimeoutListener {
    /**
     * Serves both as a button and as the display for "ed", which both inited and the register
     * response overwrite.
     */
    TextView myalled;
    TextView tvTip;
    TextView tvTip2;
    TextView tv_title;
    TextView quxian;
    /**
     * Held so onDestroy can dispose them; inited runs again on every onResume and overwrites
     * stateDisposable, so only the latest state request is held.
     */
    private Disposable userStatusDisposable;
    private Disposable stateDisposable;
    private Disposable productDisposable;
    private Disposable goProDetailDisposable;
    private Disposable registerDisposable;
    private AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Filled only by a successful onLocationChanged and read only by requestJDDRegister, so they
     * are null until the first fix arrives.
     */
    private String lat, lng, address,province,city,district;
    private RecyclerView rvProduct;
    private MyLoadingDialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statesucces);
        tv_title = findViewById(R.id.tv_title);
        quxian = findViewById(R.id.quxian);
        myalled = findViewById(R.id.myalled);
        tvTip = findViewById(R.id.tv_tip);
        tvTip2 = findViewById(R.id.tv_tip2);
        rvProduct = findViewById(R.id.rv_product);

        //检测定位权限
        checkLocationPer();
        initLoading();
        inited();
        initProductData();

        tv_title.setOnClickListener(view -> finish());
        myalled.setOnClickListener(v -> {
            jiduoduo();
        });
        quxian.setOnClickListener(v -> {
            jiduoduo();
        });
    }

    /**
     * Only builds the client; starting waits for a tap. If permission is denied, mlocationClient
     * stays null and startLocation's own permission check shows a toast instead of starting.
     */
    private void checkLocationPer() {
        if (!PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            AndPermission.with(this).runtime()
                    .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .onGranted(permissions -> initLocation())
                    .onDenied(permissions -> showToast("请开启定位权限，否则无法开通！"))
                    .start();
        } else {
            initLocation();
        }
    }

    private void initLoading() {
        loadingDialog = new MyLoadingDialog(this);
        loadingDialog.setOnTimeoutListener(this);
        // After 30000 ms the dialog calls onTimeOut, which only shows a toast.
        loadingDialog.setTimeOut(30000);
        loadingDialog.setTips("正在加载中...");
    }

    private void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissLoadingDialog();
        }
    }

    /**
     * Writes data.ed into myalled only when the code is 1; any other code leaves the text
     * unchanged. Because onResume follows onCreate, a fresh launch runs this request twice.
     */
    private void inited() {
        stateDisposable = ApiRequestUtils.requestState()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = JsonUtils.parseResultCode(response);
                    String msg = JsonUtils.parseJsonString(jsonObject, "msg");
                    if (code == 1) {
                        JSONObject data = JsonUtils.parseJsonObject(jsonObject, "data");
                        String ed = JsonUtils.parseJsonString(data, "ed");
                        myalled.setText(ed + "");
                    }
                }, throwable -> {
                    showToast("网络异常，请稍后重试");
                });
    }

    //上架产品
    private void initProductData() {
        // The product request is nested, so it starts only after the status call returns code 1
        // with hmd_kg equal to "2". Status errors are ignored silently, and product errors are
        // only logged.
        userStatusDisposable = ApiRequestUtils.requestUserStatus()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = JsonUtils.parseResultCode(response);
                    if (code == 1) {
                        JSONObject data = JsonUtils.parseJsonObject(jsonObject, "data");
                        String hmd_kg = JsonUtils.parseJsonString(data, "hmd_kg");
                        //hmd_kg为2时才请求产品
                        if ("2".equals(hmd_kg)) {
                            productDisposable = ApiRequestUtils.requestProduct()
                                    .compose(SubscribeUtils.switchSchedulers())
                                    .subscribe(response1 -> {
                                        if (JsonUtils.parseResultCode(response1) == 1) {
                                            StateProductData productData = LocalJsonResultUtils.JsonToObject(response1, StateProductData.class);
                                            // An empty or missing list never reaches setProduct,
                                            // so the tips and the list keep their layout
                                            // visibility.
                                            if (productData != null && productData.getData() != null && productData.getData().size() > 0) {
                                                setProduct(productData.getData());
                                            }
                                        }
                                    }, throwable -> {
                                        Log.e("debug", "throwable>>>" + throwable.getLocalizedMessage());
                                    });
                        }
                    }
                }, throwable -> {

                });
    }
    //上架的产品数据
    private void setProduct(List<ProductInfo> list) {
        // The two tips and the list become visible only here, so they appear only once products
        // exist.
        tvTip.setVisibility(View.VISIBLE);
        tvTip2.setVisibility(View.VISIBLE);
        rvProduct.setVisibility(View.VISIBLE);
        //设置adapter，展示数据
        rvProduct.setHasFixedSize(true);
        rvProduct.setNestedScrollingEnabled(false);
        rvProduct.setLayoutManager(new LinearLayoutManager(this));
        ProductAdapter adapter = new ProductAdapter(R.layout.item_pro_info, list);
        rvProduct.setAdapter(adapter);

        // The click position indexes the same list handed to the adapter. Each click replaces
        // goProDetailDisposable with the new request.
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            //打开产品详情
            ProductInfo sbean = list.get(position);
            if (sbean != null) {
                goProDetailDisposable = ApiRequestUtils.goProDetail(this, sbean.getId());
            }
        });
    }

    /**
     * Registers this activity as listener for a single high-accuracy fix but does not start it;
     * startLocation does that on a tap.
     */
    private void initLocation() {
        /**
         * 初始化定位
         */
        mlocationClient = new AMapLocationClient(this);
        /**
         * 初始化AMapLocationClientOption对象
         */
        mLocationOption = new AMapLocationClientOption();

        // 设置定位监听
        mlocationClient.setLocationListener(this);
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 单次定位
        mLocationOption.setOnceLocation(true);
        // 给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
    }

    /**
     * Shows the dialog before starting so the wait is visible; a client not yet made, because
     * permission was granted late, is made here.
     */
    private void startLocation() {
        if (PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            showLoadingDialog();
            if (mlocationClient == null) initLocation();
            if (mlocationClient != null) {
                mlocationClient.startLocation();
            }
        } else {
            showToast("请开启定位权限，否则无法领取！");
        }
    }

    /**
     * Both clickable views route through here to startLocation.
     */
    private void jiduoduo() {
        startLocation();
    }

    /**
     * Sends the stored coordinates and a full address joined without separators from province,
     * city, district and street plus number. For example, "P", "C", "D" and "Main St 5" become
     * "PCDMain St 5".
     */
    private void requestJDDRegister() {
        Log.e("JDD", lng + lat + address + province + city + district);

        // Kept so that onDestroy disposes it.
        registerDisposable = ApiRequestUtils.requestJDDRegister(lng, lat, province+city+district+address, province, city, district)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    JSONObject object = new JSONObject(response);
                    // An exception thrown while parsing inside this consumer goes to the error
                    // consumer, which still dismisses the dialog.
                    int code = JsonUtils.parseJsonInt(object, "code");
                    String msg = JsonUtils.parseJsonString(object, "msg");
                    if (code == 1) {
                        JSONObject obj = JsonUtils.parseJsonObject(object, "data");
                        String ed = JsonUtils.parseJsonString(obj, "ed");
                        myalled.setText(ed + "");
                        int is_yhk_code = JsonUtils.parseJsonInt(obj, "is_yhk_code");
                        // If is_yhk_code is 0, ChangephoneActivity opens with banknamestring as
                        // the card name. If it is 1, JiekuanActivity opens with no extras. Any
                        // other value opens ChangephoneActivity with the "name" field instead.
                        if (is_yhk_code == 0) {
                            String number = JsonUtils.parseJsonString(obj, "number");
                            String bank_name = JsonUtils.parseJsonString(obj, "banknamestring");
                            Log.e("银行卡", bank_name + "");
                            Intent intent = new Intent(this, ChangephoneActivity.class);
                            intent.putExtra("cardname", bank_name);
                            intent.putExtra("cardnumber", number);
                            startActivity(intent);
                            ToastUtils.showToastMessage(this, msg + "");
                        } else if (is_yhk_code == 1) {
                            Intent intent = new Intent(this, JiekuanActivity.class);
                            startActivity(intent);
                        } else {
                            String number = JsonUtils.parseJsonString(obj, "number");
                            String name = JsonUtils.parseJsonString(obj, "name");
                            Intent intent = new Intent(this, ChangephoneActivity.class);
                            intent.putExtra("cardname", name);
                            intent.putExtra("cardnumber", number);
                            startActivity(intent);
                            ToastUtils.showToastMessage(this, msg + "");
                        }
                    } else {
                        // Shows the server's msg when it has text, or the fixed fallback toast
                        // when it is empty.
                        if (!TextUtils.isEmpty(msg)) {
                            showToast(msg);
                        } else {
                            showToast("请勿频繁提交！");
                        }
                    }
                    // Runs after every branch, so the dialog closes even after the next screen has
                    // been started.
                    dismissLoadingDialog();
                }, throwable -> {
                    dismissLoadingDialog();
                    showToast("加载失败，请重试！");
                    Log.e("JIDUODUO", "ddd" + throwable.getMessage() + throwable);
                })
        ;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes myalled when the user comes back from a screen opened by the register
        // response.
        inited();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        try {
            if (amapLocation != null) {
                // An error code of 0 is a successful fix. The fields must be set before
                // requestJDDRegister because it reads them. For example, a longitude of 116.4
                // becomes the string "116.4".
                if (amapLocation.getErrorCode() == 0) {
                    lng = amapLocation.getLongitude() + "";
                    lat = amapLocation.getLatitude() + "";
                    address = amapLocation.getStreet() + amapLocation.getStreetNum();
                    province = amapLocation.getProvince()+"";
                    city = amapLocation.getCity()+"";
                    district = amapLocation.getDistrict()+"";
                    requestJDDRegister();
                    // Runs after the register request has already been subscribed.
                    mlocationClient.stopLocation();
                } else {
                    dismissLoadingDialog();
                    //定位失败,可在errInfo中获取错误信息
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            } else {
                // A null location closes the dialog without a message.
                dismissLoadingDialog();
            }
        } catch (Exception e) {
            // Any exception here, such as mlocationClient being null, only closes the dialog.
            dismissLoadingDialog();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the client, closes any open dialog and disposes every stored subscription.
        if (mlocationClient != null) mlocationClient.onDestroy();
        dismissLoadingDialog();
        SubscribeUtils.disposable(stateDisposable, userStatusDisposable, productDisposable, goProDetailDisposable, registerDisposable);
    }

    @Override
    public void onTimeOut() {
        showToast("加载失败，请重试！");
    }
}
