/*
 * Runs the app's main screen: a ViewPager of tab fragments driven by a BottomBarLayout, whose tabs
 * come from switch flags saved in SPUtils and from the build channel. onCreate calls initView,
 * initData, initListener and checkPer in that order; initData fills mFragmentList and the bar
 * items together, and initListener then binds the adapter to that list. After the phone-state
 * permission request, granted or denied, it fetches a popup ad; if a saved flag is 1 it also reads
 * the OAID and posts a channel-specific conversion report, writing 2 on success so later launches
 * skip it. String events over EventBus can close the activity or jump to the credit tab, and the
 * Rx subscriptions are disposed in onDestroy.
 */
package com.norlaria.market;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.chaychan.library.BottomBarItem;
import com.chaychan.library.BottomBarLayout;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;
import com.norlaria.market.base.BaseActivity;
import com.norlaria.market.bean.OppoUploadBean;
import com.norlaria.market.bean.PopupBean;
import com.norlaria.market.bean.PopupResult;
import com.norlaria.market.bean.VIVOUploadBean;
import com.norlaria.market.bean.VIVOUploadData;
import com.norlaria.market.ui.fragment.CreditFragment;
import com.norlaria.market.ui.fragment.HuaWeiNewBeiFragment;
import com.norlaria.market.ui.fragment.MineFragment;
import com.norlaria.market.ui.fragment.VivoNewBeiFragment;
import com.norlaria.market.ui.fragment.XiaoMiNewBeiFragment;
import com.norlaria.market.utils.AesUtils;
import com.norlaria.market.utils.ApiRequestUtils;
import com.norlaria.market.utils.LocalJsonResultUtils;
import com.norlaria.market.utils.MD5;
import com.norlaria.market.utils.SPUtils;
import com.norlaria.market.utils.SubscribeUtils;
import com.norlaria.market.utils.VersionUtils;
import com.norlaria.market.view.PopupAdvertiseFragment;
import com.umeng.commonsdk.UMConfigure;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    /**
     * Appended after the JSON and the timestamp to build the string that uploadOppo signs with
     * MD5.
     */
    private static final String OPPO_SALT = "YOUR_OPPO_SALT";
    //-----判断tab栏接口返回   首页开关、生活开关、商城开关-------
    public static final String HOME_SWITCH = "ddfq_home_switch";//首页开关  默认是开启的
    /**
     * Read with default 1 by initData and initListener; any other value drops the credit tab and
     * the start-on-credit selection.
     */
    public static final String LIFE_SWITCH = "ddfq_life_switch";//生活开关
    public static final String MALL_SWITCH = "ddfq_mall_switch";//商城开关

    private BottomBarLayout mBarLayout;
    private ViewPager mVp;
    private MainAdapter mainAdapter;
    private List<Fragment> mFragmentList;
    /**
     * Time of the last back press in milliseconds; it starts at 0, so the first press always shows
     * the toast.
     */
    private long pretime;
    /**
     * Kept so that onDestroy can dispose the running requests.
     */
    private Disposable goDetailDisposable;
    private Disposable popupDisposable;
    private Disposable uploadOppoDisposable;
    private Disposable uploadXiaoMiDisposable;
    private Disposable uploadVIVODisposable;
    /**
     * Stays null when the life switch is off, which is why showCredit and onActivityResult check
     * it first.
     */
    private CreditFragment creditFragment;//用来回调授权弹窗
    public static final String TAG = "MainTag";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initData must fill mFragmentList before initListener builds the adapter, whose getCount
        // reads the list size.
        initView();
        initData();
        initListener();
        checkPer();

        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for CREDIT_PRO_DETAIL is forwarded, and only when the credit
        // tab exists.
        if (resultCode == RESULT_OK && requestCode == CreditFragment.CREDIT_PRO_DETAIL) {
            if (creditFragment != null)
                creditFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void setStatusBar() {
        super.setStatusBar();
        // Below API 23 only the base status bar setup applies.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        StatusBarUtil.setColor(this, getResources().getColor(R.color.text_color_4f), 0);
        StatusBarUtil.setDarkMode(this);
    }

    /**
     * Both subscribers take a String, so every posted String reaches both and each one acts only
     * on its own literal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exit(String result) {
        /*这里的result是前面传递来的msg*/
        if ("exit".equals(result)) finish();
    }

    /**
     * indexOf gives the credit tab's real position: 0 when the home switch is off, 1 otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showCredit(String result) {
        /*这里的result是前面传递来的msg*/
        if ("show".equals(result) && creditFragment != null) mBarLayout.setCurrentItem(mFragmentList.indexOf(creditFragment));
    }

    private void initView() {
        mVp = findViewById(R.id.vp);
        mBarLayout = findViewById(R.id.bbl);
        // Only 1 starts the upload; the success handlers write 2, and the default 0 sends nothing.
        int upLoadOaid = SPUtils.getInt("upload_oaid_ID", 0, this);
        Log.e(TAG, "Main>>>upLoadOaid>>>" + upLoadOaid);
        if (upLoadOaid == 1){
            Log.e(TAG, "Main>>>startUpLoadOaid>>>" );
            uploadData();
        }
    }

    private void initData() {
        // 获取依据后台下发信息判断tab开关
        int lifeSwitch = SPUtils.getInt(LIFE_SWITCH, 1, this);
        int homeSwitch = SPUtils.getInt(HOME_SWITCH, 1, this);
        mFragmentList = new ArrayList<>();

        // The order home, credit, mine fixes the tab indexes used by initListener and
        // onActivityResult.
        if(homeSwitch == 1) addMain();
        // Each add method appends a fragment and its bar item together, so list index equals bar
        // position; with home off, credit becomes index 0 and mine 1, and mine is always last.
        if(lifeSwitch == 1) addCredit();
        addMine();
    }

    private void addMall() {
    }

    private void addMain() {
        // The channel picks the home fragment; an empty or unrecognised channel falls back to
        // VivoNewBeiFragment.
        String channelName = VersionUtils.getChannelName(this);
        if (!TextUtils.isEmpty(channelName)){
            if ("VIVO".equalsIgnoreCase(channelName)){
                //VIVO渠道
                VivoNewBeiFragment vivoNewBeiFragment = new VivoNewBeiFragment();
                mFragmentList.add(vivoNewBeiFragment);
            }else if ("xiaomi".equalsIgnoreCase(channelName)){
                //小米渠道
                XiaoMiNewBeiFragment xiaoMiNewBeiFragment = new XiaoMiNewBeiFragment();
                mFragmentList.add(xiaoMiNewBeiFragment);
            }else if ("huawei".equalsIgnoreCase(channelName)){
                //华为渠道
                HuaWeiNewBeiFragment huaWeiNewBeiFragment = new HuaWeiNewBeiFragment();
                mFragmentList.add(huaWeiNewBeiFragment);
            }else {
                //默认vivo
                VivoNewBeiFragment vivoNewBeiFragment = new VivoNewBeiFragment();
                mFragmentList.add(vivoNewBeiFragment);
            }
        }else {
            //渠道为空默认vivo
            VivoNewBeiFragment vivoNewBeiFragment = new VivoNewBeiFragment();
            mFragmentList.add(vivoNewBeiFragment);
        }

//列表的方式
        mBarLayout.addItem(createBottomBarItem(
                R.mipmap.icon_tab_main_normal, R.mipmap.icon_tab_main_selected,
                getResources().getString(R.string.tab_main)
        ));
    }

    private void addCredit() {

        // Kept for onActivityResult and showCredit, which need the credit tab's instance and
        // position.
        creditFragment = new CreditFragment();
        mFragmentList.add(creditFragment);

//列表的方式
        mBarLayout.addItem(createBottomBarItem(
                R.mipmap.icon_tab_credit_normal, R.mipmap.icon_tab_credit_selected,
                getResources().getString(R.string.tab_credit)
        ));
    }

    private void addMine() {
        MineFragment fragment = new MineFragment();
        mFragmentList.add(fragment);

//列表的方式
        mBarLayout.addItem(createBottomBarItem(
                R.mipmap.icon_tab_mine_normal, R.mipmap.icon_tab_mine_selected,
                getResources().getString(R.string.tab_mine)
        ));
    }

    /**
     * Does nothing until initListener has created mainAdapter; setting the adapter again after
     * notifying makes the pager rebuild its pages.
     */
    private void refreshVp() {
        if (mainAdapter != null) {
            mainAdapter.notifyDataSetChanged();
            mVp.setAdapter(mainAdapter);
        }
    }

    private BottomBarItem createBottomBarItem(int normalIcon, int selectedIcon, String title) {
        // Text size is in sp, and the two colours are resource ids.
        return new BottomBarItem.Builder(this)
                .titleTextSize(12)//单位sp
                .titleNormalColor(R.color.tab_normal_color)
                .titleSelectedColor(R.color.tab_selected_color)
                .marginTop(0)
                //不让背景有涟漪效果
                .openTouchBg(false)
                .create(normalIcon, selectedIcon, title);
    }

    /**
     * Serves pages straight from mFragmentList, so changes to that list need notifyDataSetChanged
     * before the pager shows them.
     */
    class MainAdapter extends FragmentStatePagerAdapter {

        public MainAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }

    private void checkPer() {
        // requestPop runs whether the permission is granted or denied, so the popup never depends
        // on it; denial only adds a toast.
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.READ_PHONE_STATE)
                .onGranted(per -> requestPop())
                .onDenied(per -> {
                    requestPop();
                    showToast(getString(R.string.str_need_all_permission));
                })
                .start();
    }

    /**
     * 获取oaid后上传数据
     */
    private void uploadData(){
        // An empty OAID skips the upload and leaves the flag at 1, so the next launch tries again.
        UMConfigure.getOaid(this, oaid -> {
            if (!TextUtils.isEmpty(oaid))
                requestUpload(oaid);
        });
    }

    /**
     * Channel matching ignores case, so "XiaoMi" and "XIAOMI" both reach uploadXiaoMi; an empty
     * channel sends nothing.
     */
    private void requestUpload(String oaid){
        Log.e(TAG, "requestUpload>>>"+oaid );
        String channelName = VersionUtils.getChannelName(this);
        if (!TextUtils.isEmpty(channelName)){
            if ("xiaomi".equalsIgnoreCase(channelName)){
                //调用小米的
                Log.e(TAG, "requestUploadXiaoMi>>>" );
                uploadXiaoMi(oaid);
            }else if ("VIVO".equalsIgnoreCase(channelName)){
                //调用VIVO的
                Log.e(TAG, "requestUploadVIVO>>>" );
                uploadVIVO(oaid);
            }else if ("OPPO".equalsIgnoreCase(channelName)){
                Log.e(TAG, "requestUploadOppo>>>" );
            }
        }
    }

    private void uploadXiaoMi(String oaid){
        // The error handler only logs, so a failed request leaves the flag at 1 and the next
        // onCreate retries.
        uploadXiaoMiDisposable = ApiRequestUtils.requestXiaoMiData(oaid)
                .compose(SubscribeUtils.switchSchedulers()).subscribe(s -> {
                    SPUtils.putInt("upload_oaid_ID", 2, this);
                    Log.e(TAG, "requestXiaoMiData>>>result>>>"+s );
                }, e -> {
                    Log.e(TAG, "requestXiaoMiData>>>throwable>>>"+e.getLocalizedMessage() );
                });
    }

    private void uploadOppo(String oaid){
        String encryptOaid = AesUtils.encryptOppo(oaid);
        Log.e(TAG, "oppo>>>encryptOaid>>>"+encryptOaid );
        // An empty encryption result skips the whole upload and leaves the flag unchanged.
        if (!TextUtils.isEmpty(encryptOaid)) {
            OppoUploadBean oppoUploadBean = new OppoUploadBean();
            oppoUploadBean.setOuId(encryptOaid);
            oppoUploadBean.setTimestamp(System.currentTimeMillis());
            oppoUploadBean.setPkg(BuildConfig.APPLICATION_ID);
            oppoUploadBean.setDataType(2);
            oppoUploadBean.setChannel(1);
            oppoUploadBean.setType(0);
            oppoUploadBean.setAscribeType(0);

            String oppoUploadJson = new Gson().toJson(oppoUploadBean);

            Log.e(TAG, "oppo>>>UploadJson>>>"+oppoUploadJson );

            // The sign is the MD5 of JSON + timestamp + salt, and the same timestamp goes out as a
            // string parameter so the receiver can rebuild the signed text.
            String oppoSign = oppoUploadJson + oppoUploadBean.getTimestamp() + OPPO_SALT;
            String signOppo = MD5.string2Md5(oppoSign);
            Log.e(TAG, "oppo>>>sign>>>"+signOppo );

            uploadOppoDisposable = ApiRequestUtils.requestUploadOppoData(oppoUploadJson, signOppo
                            , String.valueOf(oppoUploadBean.getTimestamp()))
                    .compose(SubscribeUtils.switchSchedulers()).subscribe(o -> {
                        SPUtils.putInt("upload_oaid_ID", 2, this);
                        Log.e(TAG, "requestUploadOppoData>>>"+o );
                    }, e -> {
                        Log.e(TAG, "requestUploadOppoData>>>throwable>>>"+e.getLocalizedMessage() );
                    });

        }
    }

    private void uploadVIVO(String oaid){
        // One timestamp serves as both cvTime and the request parameter, so the two always agree.
        long stamp = System.currentTimeMillis();

        VIVOUploadBean vivoUploadBean = new VIVOUploadBean();
        vivoUploadBean.setSrcType("APP");
        vivoUploadBean.setPkgName(getPackageName());
        vivoUploadBean.setSrcId("YOUR_VIVO_SRC_ID");
        List<VIVOUploadData> dataList = new ArrayList<>();
        VIVOUploadData vivoUploadData = new VIVOUploadData();
        vivoUploadData.setUserIdType("OAID_MD5");
        // The OAID is sent as its MD5 hash, matching the "OAID_MD5" user id type set above.
        vivoUploadData.setUserId(MD5.string2Md5(oaid));
        vivoUploadData.setCvType("REGISTER");
        vivoUploadData.setCvTime(stamp);
        dataList.add(vivoUploadData);
        vivoUploadBean.setDataList(dataList);

        String vivoUploadJson = new Gson().toJson(vivoUploadBean);
        Log.e(TAG, "vivo>>>vivoUploadJson>>>"+vivoUploadJson );

        uploadVIVODisposable = ApiRequestUtils.requestVIVOData(vivoUploadJson, stamp)
                .compose(SubscribeUtils.switchSchedulers()).subscribe(o -> {
                    SPUtils.putInt("upload_oaid_ID", 2, this);
                    Log.e(TAG, "requestVIVOData>>>"+o );
                }, e -> {
                    Log.e(TAG, "requestVIVOData>>>throwable>>>"+e.getLocalizedMessage() );
                });

    }

    private void initListener() {
        // Built only after initData has filled mFragmentList.
        mainAdapter = new MainAdapter(getSupportFragmentManager());
        mVp.setAdapter(mainAdapter);
        mBarLayout.setViewPager(mVp);
        mBarLayout.setOnItemSelectedListener(new BottomBarLayout.OnItemSelectedListener() {
            @Override
            public void onItemSelected(BottomBarItem bottomBarItem, int previousPosition, int currentPosition) {
                String title = (String) bottomBarItem.getTextView().getText();
                // Both the position and the title must match because position 1 is the mine tab
                // when the home switch is off.
                if (currentPosition == 1 && "借款".equals(title)){
                    //计数埋点  点击生活
                    goDetailDisposable = ApiRequestUtils.countCreditDetail(MainActivity.this, "999");
                }
            }
        });
        // 获取依据后台下发信息判断tab开关并初始化tab栏
        int lifeSwitch = SPUtils.getInt(LIFE_SWITCH, 1, this);
        int homeSwitch = SPUtils.getInt(HOME_SWITCH, 1, this);
        // 首页开关关掉后不起作用
        if(homeSwitch == 1 && lifeSwitch == 1) mBarLayout.setCurrentItem(1);

    }

    private void requestPop() {
        popupDisposable = ApiRequestUtils.requestShowPopup()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(json -> {
            // A code of 1 with non-null data shows the dialog; parse failures, other codes and
            // request errors, which go to the empty consumer, show nothing.
            PopupResult result = LocalJsonResultUtils.JsonToObject(json, PopupResult.class);
            if (result != null && result.getCode() == 1){
                PopupBean data = result.getData();
                if (data != null) {
                    PopupAdvertiseFragment advertiseFragment = new PopupAdvertiseFragment(data);
                    advertiseFragment.show(getSupportFragmentManager(), "PopupAdvertiseFragment");
                }
            }
        }, throwable -> {});
    }

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Presses at 0 ms and 1500 ms exit; at 0 ms and 2500 ms the second press shows the toast
        // again and restarts the window.
        if (currentTime - pretime > 2000) {
            showToast("再按一次退出应用");
            pretime = currentTime;
        } else {
            finish();
            // Ends the process after finish, not just the activity.
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the stored request handles; the EventBus unregister pairs with the register in
        // onCreate.
        SubscribeUtils.disposable(goDetailDisposable, popupDisposable
                , uploadOppoDisposable, uploadXiaoMiDisposable, uploadVIVODisposable);
        EventBus.getDefault().unregister(this);
    }
}
