/*
 * Collects a loan application on one screen. initEd fetches the available limit and pre-fills the
 * amount field, and every edit of that field re-runs loadFenqi to fetch instalment options into a
 * four-column grid. A single AMap location fix is turned into province, city and district codes by
 * a second request. The limit, location strings and region codes are fields shared by these
 * callbacks. next() reads them and starts SureJiekuanActivity only when all are in place.
 */
package com.norlaria.market.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.norlaria.market.R;
import com.norlaria.market.base.BaseActivity;
import com.norlaria.market.constants.AppConstant;
import com.norlaria.market.utils.ApiRequestUtils;
import com.norlaria.market.utils.JsonUtils;
import com.norlaria.market.utils.LocalJsonResultUtils;
import com.norlaria.market.utils.PermissionUtils;
import com.norlaria.market.utils.SubscribeUtils;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

/**
 * 借款申请：额度内的金额、bigTrial 的分期方案（点选一项）、用途和一次定位（省市区编码取自 addressCode），
 * 下一步把这些交给 SureJiekuanActivity。
 */
public class JiekuanActivity extends BaseActivity implements AMapLocationListener {
    private TextView tvEd, tvAddress;
    private EditText etMoney;
    private RadioGroup rgPurpose;
    private MyRecyclerViewAdapter adapter;
    private AMapLocationClient mlocationClient;
    /**
     * Available limit from initEd; it stays 0 until that response arrives, so loadFenqi and next()
     * reject every amount before then.
     */
    private int ed;
    /**
     * Filled by onLocationChanged and its region-code request; all stay null until a fix succeeds,
     * and next() passes them on as intent extras.
     */
    private String address, province, city, district, lat, lng, dataSCode, dataSSCode, dataSSQCode;
    private Disposable stateDisposable, fenqiDisposable, codeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiekuan);
        ((TextView) findViewById(R.id.tv_title)).setText("我要借款");
        tvEd = findViewById(R.id.tv_ed);
        tvAddress = findViewById(R.id.tv_address);
        etMoney = findViewById(R.id.et_money);
        rgPurpose = findViewById(R.id.rg_purpose);
        RecyclerView rvFenqi = findViewById(R.id.rv_fenqi);
        rvFenqi.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new MyRecyclerViewAdapter();
        // Tapping an option only moves the highlight; next() reads the selected index back through
        // getItem.
        adapter.setOnItemclickListener((v, position) -> {
            adapter.setThisPosition(position);
            adapter.notifyDataSetChanged();
        });
        rvFenqi.setAdapter(adapter);
        etMoney.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs on every change, including the programmatic setText in initEd, so the options
            // always match the current amount.
            public void afterTextChanged(Editable s) {
                loadFenqi();
            }
        });
        findViewById(R.id.ll_menu_close).setOnClickListener(v -> finish());
        findViewById(R.id.btn_next).setOnClickListener(v -> next());
        initEd();
        checkLocationPer();
    }

    private void initEd() {
        stateDisposable = ApiRequestUtils.requestStateMoney()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    JSONObject jsonObject = new JSONObject(response);
                    if (JsonUtils.parseResultCode(response) == 1) {
                        String line = JsonUtils.parseJsonString(JsonUtils.parseJsonObject(jsonObject, "data"), "availableAmount");
                        // Non-numeric or empty text yields a limit of 0, which blocks every
                        // amount; the empty check is needed because isDigitsOnly is true for an
                        // empty string.
                        ed = TextUtils.isDigitsOnly(line) && !line.isEmpty() ? Integer.parseInt(line) : 0;
                        tvEd.setText("可借额度：" + ed + "元");
                        // ed is assigned first because this setText fires afterTextChanged and
                        // loadFenqi compares the amount with ed: with a limit of 5000 the field
                        // becomes "5000" and the trial for 5000 is requested at once.
                        etMoney.setText(String.valueOf(ed));
                    } else {
                        showToast(JsonUtils.parseJsonString(jsonObject, "msg"));
                    }
                }, throwable -> Log.e(AppConstant.LOG_TAG, "额度查询失败：" + throwable.getLocalizedMessage()));
    }

    private int amount() {
        String text = etMoney.getText().toString().trim();
        // Returns 0 for empty or non-digit text; the nine-digit cap keeps parseInt inside int
        // range, e.g. "999999999" parses while "1234567890" gives 0.
        return !text.isEmpty() && text.length() < 10 && TextUtils.isDigitsOnly(text) ? Integer.parseInt(text) : 0;
    }

    /**
     * 金额在额度内时重新试算分期；换金额后旧方案清空，选中回到第一项。
     */
    private void loadFenqi() {
        // Cancels any trial still in flight and clears the old options first, so a slow response
        // for an earlier amount cannot fill the grid after the amount changed.
        SubscribeUtils.disposable(fenqiDisposable);
        adapter.setThisPosition(0);
        adapter.setList(null);
        int money = amount();
        // Out-of-range amounts leave the grid empty without calling the server; e.g. with ed 3000,
        // typing 3500 clears the options and next() then reports the limit.
        if (money <= 0 || money > ed) {
            return;
        }
        fenqiDisposable = ApiRequestUtils.requestFenqi("" + money)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    JieKuanBean bean = LocalJsonResultUtils.JsonToObject(response, JieKuanBean.class);
                    // When the parser returns null nothing is shown; a parsed bean with a code
                    // other than 1 or without a result shows its message instead.
                    if (bean != null && bean.getCode() == 1 && bean.getResult() != null) {
                        adapter.setList(bean.getResult().getTrialInfo());
                    } else if (bean != null) {
                        showToast(bean.getMsg());
                    }
                }, throwable -> Log.e(AppConstant.LOG_TAG, "分期试算失败：" + throwable.getLocalizedMessage()));
    }

    private void checkLocationPer() {
        // With both location permissions already held the fix starts directly; otherwise
        // AndPermission asks at runtime, and a refusal only shows a toast, leaving next() blocked
        // on the missing region code.
        if (PermissionUtils.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            startLocation();
        } else {
            AndPermission.with(this).runtime()
                    .permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .onGranted(permissions -> startLocation())
                    .onDenied(permissions -> showToast("请开启定位权限，否则无法借款！"))
                    .start();
        }
    }

    private void startLocation() {
        // The client is built once and reused, so the retry in next() restarts the same one-shot
        // client instead of creating another.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setOnceLocation(true);
            mlocationClient.setLocationOption(option);
            mlocationClient.setLocationListener(this);
        }
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A non-zero AMap error code marks a failed fix; the location fields keep their previous
        // values and only the address text reports the failure.
        if (amapLocation == null || amapLocation.getErrorCode() != 0) {
            tvAddress.setText("定位失败，请开启定位后重试");
            return;
        }
        mlocationClient.stopLocation();
        lng = amapLocation.getLongitude() + "";
        lat = amapLocation.getLatitude() + "";
        province = amapLocation.getProvince();
        city = amapLocation.getCity();
        district = amapLocation.getDistrict();
        address = province + city + district + amapLocation.getStreet() + amapLocation.getStreetNum();
        tvAddress.setText(address);
        // Drops an earlier region lookup so only the latest fix writes the three codes.
        SubscribeUtils.disposable(codeDisposable);
        codeDisposable = ApiRequestUtils.requestSSQCode(province + city + district)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    JSONObject data = JsonUtils.parseJsonObject(new JSONObject(response), "data");
                    // When data is missing the codes stay as they were, so next() keeps asking for
                    // a location.
                    if (data != null) {
                        dataSCode = JsonUtils.parseJsonString(data, "provinceCode");
                        dataSSCode = JsonUtils.parseJsonString(data, "cityCode");
                        dataSSQCode = JsonUtils.parseJsonString(data, "districtCode");
                    }
                }, throwable -> Log.e(AppConstant.LOG_TAG, "省市区编码失败：" + throwable.getLocalizedMessage()));
    }

    private void next() {
        int money = amount();
        JieKuanBean.ResultBean.TrialInfoBean item = adapter.getItem(adapter.getthisPosition());
        // Checks run in order: amount in range, an option selected, city code present; the first
        // failure shows its toast and nothing is started.
        if (money <= 0 || money > ed) {
            showToast("借款金额不能超过可借额度" + ed + "元");
        } else if (item == null) {
            showToast("请选择借款期数");
        } else if (TextUtils.isEmpty(dataSSCode)) {
            showToast("未获取到定位信息，请开启定位后重试");
            // Starts another one-shot fix so a later tap can pass once the region codes arrive.
            startLocation();
        } else {
            startActivity(new Intent(this, SureJiekuanActivity.class)
                    .putExtra("address", address).putExtra("province", province).putExtra("city", city)
                    .putExtra("district", district).putExtra("dataSCode", dataSCode).putExtra("dataSSCode", dataSSCode)
                    .putExtra("dataSSQCode", dataSSQCode).putExtra("lat", lat).putExtra("lng", lng)
                    .putExtra("ed", "" + money).putExtra("qx", "" + item.getActualPeriod())
                    .putExtra("yt", ((RadioButton) findViewById(rgPurpose.getCheckedRadioButtonId())).getText().toString())
                    .putExtra("xh", item.getRepayPlanList().get(0).getRepayMoney()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        // Disposes all three requests so no callback touches views after the activity is gone.
        SubscribeUtils.disposable(stateDisposable, fenqiDisposable, codeDisposable);
    }
}
