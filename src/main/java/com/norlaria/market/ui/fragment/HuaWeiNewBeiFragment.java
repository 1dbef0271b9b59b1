/*
 * Home-page fragment that inflates its layout once and picks which product entry images show from
 * the build's channel name. It then loads two server feeds: a notice list shown in a vertical
 * banner, and credit data whose image list fills the main carousel. Pull-to-refresh reruns the
 * same loading. Taps on the entries, carousel slides and notice items open loan web pages or the
 * customer-service web chat, or toggle an expandable section. Banner auto-play follows
 * onStart/onStop, and the stored RxJava subscriptions are disposed in onDestroy.
 */
package com.norlaria.market.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norlaria.market.R;
import com.norlaria.market.adapter.AnnouncementAdapter;
import com.norlaria.market.adapter.CreditBannerAdapter;
import com.norlaria.market.base.BaseFragment;
import com.norlaria.market.bean.AnnouncementList;
import com.norlaria.market.bean.BannerBean;
import com.norlaria.market.bean.CreditBean;
import com.norlaria.market.ui.activity.FileChooserWebActivity;
import com.norlaria.market.ui.activity.QbxyActivity;
import com.norlaria.market.ui.activity.WebViewActivity;
import com.norlaria.market.ui.activity.mypage.SUccesStateAct;
import com.norlaria.market.ui.activity.mypage.ShenfenAct;
import com.norlaria.market.ui.activity.mypage.StateAct3;
import com.norlaria.market.utils.ApiRequestUtils;
import com.norlaria.market.utils.JsonUtils;
import com.norlaria.market.utils.LocalJsonResultUtils;
import com.norlaria.market.utils.SPUtils;
import com.norlaria.market.utils.SubscribeUtils;
import com.norlaria.market.utils.VersionUtils;
import com.norlaria.market.view.expand.ExpandableLayout;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.util.BannerUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.json.JSONObject;

public class HuaWeiNewBeiFragment extends BaseFragment implements View.OnClickListener, OnBannerListener<BannerBean> {

    /**
     * Subscription handles are kept so onDestroy can dispose them; each handle is overwritten
     * whenever its request is started again, for example by a pull-to-refresh.
     */
    private Disposable requestStateDisposable;
    private Banner banner;
    private Disposable announcementDisposable;
    private Disposable creditDisposable;
    private Disposable topListDisposable;
    private FrameLayout flAnnouncement;
    private ExpandableLayout expandableLayout;
    private Banner bannerNotice;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ImageView ivOne, ivTwo, ivThree;
    /**
     * Cached across calls to onCreateView, so the same view tree and its child references survive
     * view recreation.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate only on the first call; later calls reuse the cached tree, which is why it must
        // be detached from any old parent below, since Android throws IllegalStateException when
        // adding a view that already has a parent.
        if(rootView == null){
            rootView=inflater.inflate(R.layout.fragment_vivo_new_bei2,container,false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        // The order is required: initView assigns the view fields that initData and initListener
        // use. Because this runs on every onCreateView, both network loads are started again each
        // time the view is recreated.
        initView();
        initData();
        initListener();
        return rootView;
    }

    private void initView() {
        banner = rootView.findViewById(R.id.banner);
        bannerNotice = rootView.findViewById(R.id.banner_notice);
        flAnnouncement = rootView.findViewById(R.id.fl_announcement);
        expandableLayout = rootView.findViewById(R.id.expandable_layout);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeLayout);
        // Runs only after mSwipeRefreshLayout has been found, because it configures that view.
        initRefreshLayout();

        ivOne = rootView.findViewById(R.id.iv_pro_one);
        ivTwo = rootView.findViewById(R.id.iv_pro_two);
        ivThree = rootView.findViewById(R.id.iv_pro_three);

        // 根据渠道决定显示哪些产品入口
        String channelName = VersionUtils.getChannelName(getActivity());
        // An empty channel shows only the first entry. The first two named channels also show only
        // the first entry, and the third shows all three with a different image for the third. Any
        // other non-empty channel leaves visibility as set in the layout XML. For example, a
        // channel of "oppo" matches case-insensitively and hides the second and third images.
        if (!TextUtils.isEmpty(channelName)){
            if ("VIVO".equalsIgnoreCase(channelName)||("OPPO".equalsIgnoreCase(channelName))){
                ivOne.setVisibility(View.VISIBLE);
                ivTwo.setVisibility(View.GONE);
                ivThree.setVisibility(View.GONE);
            }
            if ("huawei".equalsIgnoreCase(channelName)){
                ivOne.setVisibility(View.VISIBLE);
                ivTwo.setVisibility(View.VISIBLE);
                ivThree.setVisibility(View.VISIBLE);
                //宏源产品
                ivThree.setImageResource(R.mipmap.icon_main_hongyuan_pro);
            }
        }else {
            ivOne.setVisibility(View.VISIBLE);
            ivTwo.setVisibility(View.GONE);
            ivThree.setVisibility(View.GONE);
        }

    }

    /**
     * The notice request and the credit request are started together and run independently;
     * neither waits for the other.
     */
    private void initData() {
        initNoticeData();
        creditDisposable = ApiRequestUtils.requestCreditData()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    // The refresh listener leaves the spinner running, and only these two handlers
                    // of the credit request turn it off, on both success and error.
                    if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    CreditBean creditBean = LocalJsonResultUtils.JsonToObject(result, CreditBean.class);
                    if (null != creditBean) {
                        CreditBean.CreditDetailBean data = creditBean.getData();
                        if (null != data) {
                            List<BannerBean> bannerList = data.getLunbotu();
                            // A missing or empty slide list leaves the carousel as it was, so
                            // after a refresh that returns no slides, the previous slides stay on
                            // screen.
                            if (null != bannerList && bannerList.size() > 0) {
                                // 显示首页推荐,轮播图
                                setBanner(bannerList);
                            }
                        }
                    }
                }, throwable -> {
                    //网络异常停止刷新状态
                    if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_51);
        mSwipeRefreshLayout.setDistanceToTriggerSync(100);// 触发刷新的下拉距离
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);// 圈圈的大小
        // Each pull calls initData, which reloads both the notices and the carousel and replaces
        // both stored disposables.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // 加载请求数据
            initData();
        });

    }

    /**
     * All six clickable views are routed to onClick, which tells them apart by view id.
     */
    private void initListener() {
        rootView.findViewById(R.id.ll_activate).setOnClickListener(this);
        rootView.findViewById(R.id.ll_credit_customer).setOnClickListener(this);
        rootView.findViewById(R.id.ll_top_pro).setOnClickListener(this);
        ivOne.setOnClickListener(this);
        ivTwo.setOnClickListener(this);
        ivThree.setOnClickListener(this);
    }

    private void initNoticeData() {
        announcementDisposable = ApiRequestUtils.requestNotice()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    AnnouncementList announcementList = LocalJsonResultUtils.JsonToObject(result, AnnouncementList.class);
                    if (null != announcementList) {
                        List<AnnouncementList.AnnouncementBean> data = announcementList.getData();
                        // The notice area is made visible only when at least one notice arrives;
                        // otherwise it keeps the visibility it has in the layout. Tapping any
                        // notice ignores which item was tapped and opens the customer chat.
                        if (null != data && data.size() > 0) {
                            // 显示公告
                            bannerNotice.setOrientation(Banner.VERTICAL);
                            bannerNotice.setAdapter(new AnnouncementAdapter(data, getActivity()));
                            bannerNotice.setOnBannerListener((data1, position) -> goCustomer());
                            flAnnouncement.setVisibility(View.VISIBLE);
                        }

                    }
                }, throwable -> {

                });
    }

    /**
     * Builds the customer-chat URL from the saved phone number, with an empty string as the
     * default. The phone number is wrapped as a nickName JSON value for otherParams. The access id
     * is chosen by channel name and falls back to the default when the channel is empty or
     * unmatched.
     */
    private void goCustomer() {
        String phoneNum = SPUtils.getString("phone", "", getActivity());
        String otherParams = JsonUtils.generationJSon("nickName", phoneNum);

        String accessId = "YOUR_DEFAULT_ACCESS_ID";
        // 不同渠道使用不同的客服接入ID
        String channelName = VersionUtils.getChannelName(getActivity());
        if (!TextUtils.isEmpty(channelName)){
            if ("VIVO".equalsIgnoreCase(channelName)){
                accessId = "YOUR_VIVO_ACCESS_ID";
            }else if ("OPPO".equalsIgnoreCase(channelName)){
                accessId = "YOUR_OPPO_ACCESS_ID";
            }else if ("xiaomi".equalsIgnoreCase(channelName)){
                accessId = "YOUR_XIAOMI_ACCESS_ID";
            }else if ("huawei".equalsIgnoreCase(channelName)){
                accessId = "YOUR_HUAWEI_ACCESS_ID";
            }else if ("meizu".equalsIgnoreCase(channelName)){
                accessId = "YOUR_MEIZU_ACCESS_ID";
            }
        }

        String url = "https://ykf-webchat.7moor.com/wapchat.html?accessId=" + accessId;
        url += "&fromUrl=%s&urlTitle=信享花安卓&clientId=%s&language=ZHCN&otherParams=" + otherParams;
        // String.replace swaps every "%s" for the phone number, so both fromUrl and clientId
        // receive it. For example, phone "12345" yields "fromUrl=12345&...&clientId=12345". Any
        // "%s" inside otherParams would be replaced too.
        url = url.replace("%s", phoneNum);

        Intent intent = new Intent(getActivity(), FileChooserWebActivity.class);
        intent.putExtra("file_web_url", url);
        // The chat page opens in the file-chooser web activity, which reads the address from the
        // "file_web_url" extra.
        getActivity().startActivity(intent);
    }

    /**
     * Each call installs a new adapter with the given list and resets the indicator style. Slide
     * taps go to OnBannerClick on this fragment.
     */
    private void setBanner(List<BannerBean> list) {
        banner.setAdapter(new CreditBannerAdapter(list, getActivity()));
        banner.setIndicator(new CircleIndicator(getActivity()));
        banner.setIndicatorSelectedColorRes(R.color.white_50);
        banner.setIndicatorNormalColorRes(R.color.white);
        banner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
        banner.setIndicatorSpace((int) BannerUtils.dp2px(10));
        banner.setIndicatorWidth((int) BannerUtils.dp2px(5), (int) BannerUtils.dp2px(5));
        banner.setOnBannerListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Auto-play runs only between onStart and onStop, so neither banner keeps cycling while
        // the fragment is not visible.
        if (null != banner) {
            banner.start();
        }
        if (null != bannerNotice) {
            bannerNotice.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != banner) {
            banner.stop();
        }
        if (null != bannerNotice) {
            bannerNotice.stop();
        }
    }

    @Override
    public void onClick(View v) {

        // The first two product images open the web view with different product addresses. The
        // third image, the top-product row and every carousel slide all go through openLoanPage.
        if (v.getId() == R.id.iv_pro_one) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("web_url", "https://api.lending.example:39485/JHYZ/#/");
            // All loan pages pass the same hide_phone_tip flag and title; only the address differs
            // between them.
            intent.putExtra("hide_phone_tip", true);
            intent.putExtra("title", "借款");
            startActivity(intent);
        } else if (v.getId() == R.id.iv_pro_two) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("web_url", "https://api.lending.example:39485/TXBR/#/");
            intent.putExtra("hide_phone_tip", true);
            intent.putExtra("title", "借款");
            startActivity(intent);
        } else if (v.getId() == R.id.iv_pro_three) {
            //宏源产品
            openLoanPage();
        } else if (v.getId() == R.id.ll_activate) {
            // Tapping the activate row toggles the expandable section, collapsing it if open and
            // expanding it if closed.
            if (expandableLayout.isExpanded()) {
                expandableLayout.collapse();
            } else {
                expandableLayout.expand();
            }
        } else if (v.getId() == R.id.ll_credit_customer) {
            goCustomer();
        } else if (v.getId() == R.id.ll_top_pro) {
            openLoanPage();
        }
    }

    /**
     * 根据认证状态跳转到对应页面
     */
    private void navigateAuthState() {
        // Acts only when the result code is 1. Errors and other codes are ignored silently, so the
        // user sees no navigation.
        requestStateDisposable = ApiRequestUtils.requestState()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    JSONObject jsonObject = new JSONObject(result);
                    int resultCode = JsonUtils.parseResultCode(result);
                    String msg = JsonUtils.parseJsonString(jsonObject, "msg");
                    if (resultCode == 1) {
                        JSONObject objectData = JsonUtils.parseJsonObject(jsonObject, "data");
                        String renStatus = JsonUtils.parseJsonString(objectData, "renstatus");
                        String is_ocr = JsonUtils.parseJsonString(objectData, "is_ocr");
                        // An is_ocr value other than "1" goes to the identity page. When it is
                        // "1", renstatus picks the target: "1" opens the success page, "4" opens
                        // QbxyActivity, and anything else opens StateAct3. For example, is_ocr "1"
                        // with renstatus "2" opens StateAct3.
                        if (is_ocr.equals("1")) {
                            if ("1".equals(renStatus)) {
                                startActivity(new Intent(getActivity(), SUccesStateAct.class));
                            } else if ("4".equals(renStatus)) {
                                startActivity(new Intent(getActivity(), QbxyActivity.class));
                            } else {
                                startActivity(new Intent(getActivity(), StateAct3.class));
                            }
                        } else {
                            startActivity(new Intent(getActivity(), ShenfenAct.class));
                        }
                    }
                }, throwable -> {

                });
    }

    @Override
    public void OnBannerClick(BannerBean data, int position) {
        openLoanPage();
    }

    /**
     * Shared target of the third product image, the top-product row and the carousel.
     */
    private void openLoanPage() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("web_url", "https://api.lending.example:39485/JK/#/");
        intent.putExtra("hide_phone_tip", true);
        intent.putExtra("title", "借款");
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposal happens in onDestroy rather than onDestroyView; because rootView is cached,
        // handlers that touch views after a view recreation still operate on the same view
        // objects.
        SubscribeUtils.disposable(requestStateDisposable, announcementDisposable, creditDisposable, topListDisposable);
    }
}
