/*
 * Collects the user's identity, either by scanning an ID card or from the server when is_ocr is
 * "1", then submits it with one location fix. The scan screen returns RESULT_OK, and
 * onActivityResult copies the name and number from DemoCardInfoInstance into the two text views.
 * Next, once the name differs from its placeholder, leads to a location fix. onLocationChanged
 * writes the city and address into DemoCardInfoInstance before submitData reads them back with the
 * IDBean times. Success opens StateAct2; every outcome closes this screen. Between onCreate and
 * onDestroy the activity is registered with EventBus, and a "backMain" event finishes it.
 */
package com.norlaria.market.ui.activity.mypage;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.norlaria.market.R;
import com.norlaria.market.base.BaseActivity;
import com.norlaria.market.idcard.activity.MineIdCardActivity;
import com.norlaria.market.liveness.DemoCardInfoInstance;
import com.norlaria.market.liveness.IDBean;
import com.norlaria.market.utils.ApiRequestUtils;
import com.norlaria.market.utils.JsonUtils;
import com.norlaria.market.utils.PermissionUtils;
import com.norlaria.market.utils.SubscribeUtils;
import com.norlaria.market.view.IdentityAuthDialogFragment;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ShenfenAct extends BaseActivity implements AMapLocationListener {
    ImageView icon_camera;
    Button btn_next;
    TextView tvName;
    TextView tvIdcard;
    private Disposable stateDisposable;
    private Disposable sfDisposable;
    private AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Used for both scan launches; onActivityResult acts on RESULT_OK alone and does not check
     * this code.
     */
    private static final int SCAN_CARD_REQUEST_CODE = 0;
    /**
     * EventBus delivers every String event here on the main thread, but only "backMain" closes the
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void returnHomePage(String event) {
        if ("backMain".equals(event)) {
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shenfen);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        icon_camera = findViewById(R.id.sfzsb);
        tvName = findViewById(R.id.et_name);
        btn_next = findViewById(R.id.btn_next);
        tvIdcard = findViewById(R.id.et_idcard);
        tvIdcard.setText("身份证号码（务必核对号码正确再提交）");
        // btn_next compares tvName against this exact literal to tell whether a name is present,
        // so both places must change together.
        tvName.setText("本人姓名（仅支持拍照识别）");
        icon_camera.setEnabled(true);
        initData();
        // Shown on every creation, whatever is_ocr later turns out to be.
        IdentityAuthDialogFragment dialogFragment=new IdentityAuthDialogFragment();
        dialogFragment.show(getSupportFragmentManager(),"IdentityAuthDialogFragment");
        findViewById(R.id.ll_menu_close).setOnClickListener(view -> finish());
        icon_camera.setOnClickListener(view -> checkCameraPer());
        btn_next.setOnClickListener(view -> {
            if(tvName.getText().toString().equals("本人姓名（仅支持拍照识别）")){
                showToast("请先实名认证");
            }else{
                checkLocationPer();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            tvName.setText(DemoCardInfoInstance.getInstance().getName());
            tvIdcard.setText(DemoCardInfoInstance.getInstance().getIdNo());
        }
    }
    private void initData() {
        stateDisposable = ApiRequestUtils.requestState()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = JsonUtils.parseResultCode(response);
                    String msg = JsonUtils.parseJsonString(jsonObject, "msg");
                    if (code == 1) {
                        JSONObject data = JsonUtils.parseJsonObject(jsonObject, "data");
                        String is_ocr = JsonUtils.parseJsonString(data, "is_ocr");
                        String uid = JsonUtils.parseJsonString(data, "uid");
                        // When is_ocr is "1" the server already holds the identity, so it is shown
                        // and rescanning is turned off; a missing data object or field would throw
                        // here and show a network message.
                        if(is_ocr.equals("1")){
                            String name = JsonUtils.parseJsonString(data, "name");
                            String idcardno = JsonUtils.parseJsonString(data, "idcardno");
                            tvName.setText(name);
                            tvIdcard.setText(idcardno);
                            icon_camera.setEnabled(false);
                        }
                        // The uid is saved under "cid" in the "XZ" preferences whenever the code
                        // is 1, whether or not is_ocr is "1".
                        SharedPreferences.Editor editor = getSharedPreferences("XZ", MODE_PRIVATE).edit();
                        editor.putString("cid", uid);
                        editor.apply();
                    }
                }, throwable -> {
                    showToast("网络异常，请稍后重试");
                });
    }


    private void checkCameraPer() {
        // The camera and both storage permissions must all be held; otherwise they are requested,
        // and on grant the scan screen opens.
        if (!PermissionUtils.hasPermission(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            AndPermission.with(this).runtime()
                    .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onGranted(permissions -> startActivityForResult(new Intent(this, MineIdCardActivity.class), SCAN_CARD_REQUEST_CODE))
                    .onDenied(permissions -> showToast("请开启相机及存储权限，否则无法识别身份证信息！"))
                    .start();
        } else {
            startActivityForResult(new Intent(this, MineIdCardActivity.class), SCAN_CARD_REQUEST_CODE);
        }
    }

    private void checkLocationPer() {
        // Unlike a plain setup, initLocation here also starts the fix, so each Next tap with
        // permission begins a new request.
        if (!PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            AndPermission.with(this).runtime()
                    .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .onGranted(permissions -> initLocation())
                    .onDenied(permissions -> showToast("请开启定位权限，否则无法提交！"))
                    .start();
        } else {
            initLocation();
        }
    }

    /**
     * Each call destroys the previous client before building a new one, so pressing Next twice
     * leaves only the newest client to report.
     */
    private void initLocation() {
        destroyLocation();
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
        // 启动定位
        mlocationClient.startLocation();
    }

    private void destroyLocation() {
        if (null != mlocationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            mlocationClient.onDestroy();
            // Setting this to null makes later calls, including the one in onDestroy, do nothing.
            mlocationClient = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null location is dropped with no message.
        if (amapLocation != null) {
            try {
                if (amapLocation.getErrorCode() == 0) {
                    //定位成功回调信息，设置相关消息
                    String lng = amapLocation.getLongitude() + "";
                    String lat = amapLocation.getLatitude() + "";

                    // These are stored before submitData because it reads the city and place back
                    // from the singleton.
                    DemoCardInfoInstance.getInstance().setCityname(amapLocation.getCity());
                    DemoCardInfoInstance.getInstance().setLocalplace(amapLocation.getAddress());

                    submitData(lng, lat);
                    //定位成功，停止定位
                    mlocationClient.stopLocation();
                } else {
                    //定位失败,可在errInfo中获取错误信息
                    showToast("获取定位信息失败：" + amapLocation.getErrorInfo());
                }
            } catch (Exception e) {
                // Any exception thrown after a fix, including one from stopLocation, is reported
                // with the location's error info.
                showToast("获取定位信息失败：" + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Sends the name and ID number shown (scanned, or the server's when is_ocr is "1"); the other
     * fields are whatever the singletons currently hold.
     */
    private void submitData(String lng, String lat) {
        DemoCardInfoInstance instance = DemoCardInfoInstance.getInstance();
        // The request takes latitude before longitude, while this method receives longitude first.
        sfDisposable = ApiRequestUtils.requestSfzmsgcomit(
                tvName.getText().toString(),
                tvIdcard.getText().toString(),
                lat,
                lng,
                IDBean.getInstance().getzUrltime(),
                IDBean.getInstance().getfUrltime(),
                instance.getAddress(),
                instance.getValidDate(),
                instance.getNation(),
                instance.getBirth(),
                instance.getGender(),
                instance.getQzplace(),
                instance.getLocalplace(),
                instance.getCityname())
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    // Code 1 opens StateAct2. Any other code or an error shows a toast, and both
                    // outcomes close this screen.
                    int code = JsonUtils.parseResultCode(response);
                    if (code == 1) {
                        Intent intent = new Intent(this, StateAct2.class);
                        startActivity(intent);
                        finish();
                    } else {
                        showToast("提交失败");
                        finish();
                    }
                }, throwable -> {
                    showToast("提交失败");
                    finish();
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery, destroys the location client and disposes both subscriptions.
        EventBus.getDefault().unregister(this);
        destroyLocation();
        SubscribeUtils.disposable(stateDisposable, sfDisposable);
    }
}
