/*
 * Builds a home screen whose product images, credit banner and scrolling notice strip depend on
 * the install channel and on server data. onCreateView inflates the root view once and keeps it,
 * looks up the views, starts the notice and credit requests, then wires the click handlers.
 * Pull-to-refresh repeats the same two requests. Most taps lead to go5w or go8W: go8W asks the
 * server for the user's state and opens the matching screen. The two banners autoplay between
 * onStart and onStop, and onDestroy disposes the pending requests.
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
import com.norlaria.market.utils.ToastUtils;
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

public class VivoNewBeiFragment extends BaseFragment implements View.OnClickListener, OnBannerListener<BannerBean> {
    private View rootView;
    private ImageView ivOne, ivTwo, ivThree;
    /**
     * Handles for in-flight requests, kept so that a repeated request or onDestroy can dispose
     * them before their callbacks touch views.
     */
    private Disposable creditDisposable, requestStateDisposable, announcementDisposable, topListDisposable;
    private Banner banner;
    private Banner bannerNotice;
    private FrameLayout flAnnouncement;
    private ExpandableLayout expandableLayout;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so only the first call inflates the
        // layout.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_vivo_new_bei2, container, false);
        }
        // A view can have only one parent, so the cached view is detached from any old container
        // before it is returned again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // These run on every onCreateView, even with a cached view, so views are looked up again,
        // both requests restart and listeners are set again.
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
        initRefreshLayout();
        ivOne = rootView.findViewById(R.id.iv_pro_one);
        ivTwo = rootView.findViewById(R.id.iv_pro_two);
        ivThree = rootView.findViewById(R.id.iv_pro_three);

        // The channel name sets how many product images show. The first pair of names shows only
        // the first image, the third name shows all three, and an empty name also shows only the
        // first. Any other non-empty name leaves the visibility set by the layout.
        String channelName = VersionUtils.getChannelName(getActivity());
        if (!TextUtils.isEmpty(channelName)) {
            if ("VIVO".equalsIgnoreCase(channelName) || "OPPO".equalsIgnoreCase(channelName)) {
                ivOne.setVisibility(View.VISIBLE);
                ivTwo.setVisibility(View.GONE);
                ivThree.setVisibility(View.GONE);
            } else if ("huawei".equalsIgnoreCase(channelName)) {
                ivOne.setVisibility(View.VISIBLE);
                ivTwo.setVisibility(View.VISIBLE);
                ivThree.setVisibility(View.VISIBLE);
            }
        } else {
            ivOne.setVisibility(View.VISIBLE);
            ivTwo.setVisibility(View.GONE);
            ivThree.setVisibility(View.GONE);
        }
    }

    /**
     * Called on first creation and again from pull-to-refresh. Each call disposes a pending earlier
     * pair, then starts new notice and credit requests, which onDestroy disposes.
     */
    private void initData() {
        initNoticeData();
        SubscribeUtils.disposable(creditDisposable);
        creditDisposable = ApiRequestUtils.requestCreditData()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    // The spinner is stopped on both success and error, so a pull-to-refresh
                    // always ends, even if the response holds no banner data.
                    if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    CreditBean creditBean = LocalJsonResultUtils.JsonToObject(result, CreditBean.class);
                    if (creditBean != null) {
                        CreditBean.CreditDetailBean data = creditBean.getData();
                        if (data != null) {
                            List<BannerBean> lunbotus = data.getLunbotu();
                            // The banner is rebuilt only for a non-empty list. An empty or missing
                            // list leaves any banner from an earlier response in place.
                            if (lunbotus != null && lunbotus.size() > 0) {
                                setBanner(lunbotus);
                            }
                        }
                    }
                }, e -> {
                    if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_51);
        // The pull distance is given in pixels.
        mSwipeRefreshLayout.setDistanceToTriggerSync(100);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);// 设置圆圈的大小
        // A refresh reruns both the notice request and the credit request.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            initData();
        });
    }

    private void initListener() {
        rootView.findViewById(R.id.ll_activate).setOnClickListener(this);
        rootView.findViewById(R.id.ll_credit_customer).setOnClickListener(this);
        rootView.findViewById(R.id.ll_top_pro).setOnClickListener(this);
        ivOne.setOnClickListener(this);
        ivTwo.setOnClickListener(this);
        ivThree.setOnClickListener(this);
    }

    private void initNoticeData() {
        SubscribeUtils.disposable(announcementDisposable);
        // On success with at least one notice, the strip scrolls vertically and its container is
        // made visible. This is the only place it is shown. Errors are ignored, so on failure the
        // container keeps whatever visibility it already had.
        announcementDisposable = ApiRequestUtils.requestNotice()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    AnnouncementList announcementList = LocalJsonResultUtils.JsonToObject(result, AnnouncementList.class);
                    if (announcementList != null) {
                        List<AnnouncementList.AnnouncementBean> data = announcementList.getData();
                        if (data != null && data.size() > 0) {
                            bannerNotice.setOrientation(Banner.VERTICAL);
                            bannerNotice.setAdapter(new AnnouncementAdapter(data, getActivity()));
                            // Any notice tap opens the customer chat, whatever item or position
                            // was tapped.
                            bannerNotice.setOnBannerListener((data1, position) -> {
                                goCustomer();
                            });
                            flAnnouncement.setVisibility(View.VISIBLE);
                        }
                    }
                }, e -> {

                });
    }

    private void goCustomer() {
        // The stored phone, or "" if none is stored, is used as the chat nickname and in the query
        // string below.
        String phone = SPUtils.getString("phone", "", getActivity());
        String otherParams = JsonUtils.generationJSon("nickName", phone);
        String channelName = VersionUtils.getChannelName(getActivity());
        // Starts from the default access id. Only the five listed channel names, compared without
        // case, replace it, so an empty or unknown channel keeps the default.
        String accessId = "YOUR_DEFAULT_ACCESS_ID";
        if (!TextUtils.isEmpty(channelName)) {
            if ("VIVO".equalsIgnoreCase(channelName)) {
                accessId = "YOUR_VIVO_ACCESS_ID";
            } else if ("OPPO".equalsIgnoreCase(channelName)) {
                accessId = "YOUR_OPPO_ACCESS_ID";
            } else if ("xiaomi".equalsIgnoreCase(channelName)) {
                accessId = "YOUR_XIAOMI_ACCESS_ID";
            } else if ("huawei".equalsIgnoreCase(channelName)) {
                accessId = "YOUR_HUAWEI_ACCESS_ID";
            } else if ("meizu".equalsIgnoreCase(channelName)) {
                accessId = "YOUR_MEIZU_ACCESS_ID";
            }
        }

        String customerUrl = "https://ykf-webchat.7moor.com/wapchat.html?accessId=" + accessId;
        // String.replace swaps every "%s" in the appended text, so fromUrl and clientId both get
        // the phone. Because otherParams is joined before the replace, any "%s" inside it is
        // replaced too. For example, with phone "123", the text becomes
        // "&fromUrl=123&urlTitle=...&clientId=123&language=ZHCN&otherParams=" followed by the
        // JSON.
        customerUrl = customerUrl + ("&fromUrl=%s&urlTitle=示例应用&clientId=%s&language=ZHCN&otherParams=" + otherParams).replace("%s", phone);
        Intent customerIntent = new Intent(getActivity(), FileChooserWebActivity.class);
        customerIntent.putExtra("file_web_url", customerUrl);
        // The chat page opens in FileChooserWebActivity, which takes its address from the
        // "file_web_url" extra.
        getActivity().startActivity(customerIntent);
    }

    /**
     * Called for each non-empty credit response. It replaces the adapter and indicator, and
     * converts the indicator spacing and dot size from dp to pixels.
     */
    private void setBanner(List<BannerBean> lunbotus) {
        banner.setAdapter(new CreditBannerAdapter(lunbotus, getActivity()));
        banner.setIndicator(new CircleIndicator(getActivity()));
        banner.setIndicatorSelectedColorRes(R.color.white_50);
        banner.setIndicatorNormalColorRes(R.color.white);
        banner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
        banner.setIndicatorSpace((int) BannerUtils.dp2px(10));
        banner.setIndicatorWidth((int) BannerUtils.dp2px(5), (int) BannerUtils.dp2px(5));
        // This fragment is the click listener, so a tap on any slide goes through OnBannerClick to
        // go5w.
        banner.setOnBannerListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Autoplay runs only while the fragment is started. onStop halts both banners, and the
        // null checks cover a start before initView has set the fields.
        if (banner != null) {
            banner.start();
        }
        if (bannerNotice != null) {
            bannerNotice.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (banner != null) {
            banner.stop();
        }

        if (bannerNotice != null) {
            bannerNotice.stop();
        }

    }

    @Override
    public void onClick(View v) {
        // The first two images act only when a phone is stored. For the two fixed phone values
        // they open a web page directly. For any other phone they store function_num as 1 or 0
        // before go8W asks for the user's state.
        if (v.getId() == R.id.iv_pro_one) {
            String userPhone = SPUtils.getString("phone", "", getActivity());
            if (!TextUtils.isEmpty(userPhone)) {
                if (!"10000000001".equalsIgnoreCase(userPhone) && !"10000000002".equalsIgnoreCase(userPhone)) {
                    SPUtils.putInt("function_num", 1, getActivity());
                    go8W();
                } else {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("web_url", "https://loan-web.example:39485/JHYZ/#/");
                    intent.putExtra("hide_phone_tip", true);
                    intent.putExtra("title", "借款");
                    startActivity(intent);
                }
            }
        } else if (v.getId() == R.id.iv_pro_two) {
            String userPhone = SPUtils.getString("phone", "", getActivity());
            if (!TextUtils.isEmpty(userPhone)) {
                if (!"10000000001".equalsIgnoreCase(userPhone) && !"10000000002".equalsIgnoreCase(userPhone)) {
                    SPUtils.putInt("function_num", 0, getActivity());
                    go8W();
                } else {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("web_url", "https://loan-web.example:39485/TXBR/#/");
                    intent.putExtra("hide_phone_tip", true);
                    intent.putExtra("title", "借款");
                    startActivity(intent);
                }
            }
        } else if (v.getId() == R.id.iv_pro_three) {
            go5w();
        } else if (v.getId() == R.id.ll_activate) {
            // The activate row toggles the expandable section between expanded and collapsed.
            if (expandableLayout.isExpanded()) {
                expandableLayout.collapse();
            } else {
                expandableLayout.expand();
            }
        } else if (v.getId() == R.id.ll_credit_customer) {
            goCustomer();
        } else if (v.getId() == R.id.ll_top_pro) {
            go5w();
        }
    }

    /**
     * Asks the server for the user's state and opens a screen based on it. If is_ocr is not "1",
     * ShenfenAct opens. If is_ocr is "1", renstatus "1" opens SUccesStateAct, "4" opens
     * QbxyActivity, and any other value opens StateAct3. Nothing happens when the result code is
     * not 1; a failed request shows a network message.
     */
    private void go8W() {
        // The handle is kept so that onDestroy can dispose the request if the fragment is
        // destroyed first.
        requestStateDisposable = ApiRequestUtils.requestState()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    // A response that is not valid JSON throws here and reaches the error handler,
                    // so the user sees the network message.
                    JSONObject jsonRoot = new JSONObject(result);
                    int code = JsonUtils.parseResultCode(result);
                    String msg = JsonUtils.parseJsonString(jsonRoot, "msg");
                    if (code == 1) {
                        JSONObject data = JsonUtils.parseJsonObject(jsonRoot, "data");
                        String renStatus = JsonUtils.parseJsonString(data, "renstatus");
                        String isOcr = JsonUtils.parseJsonString(data, "is_ocr");
                        // isOcr is dereferenced directly, so this depends on parseJsonString
                        // returning non-null for a missing key. Any exception here goes to the
                        // error handler, which shows the network message.
                        if (isOcr.equals("1")) {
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
                }, e -> {
                    ToastUtils.showToastMessage(getActivity(), "网络异常，请稍后重试");
                });
    }

    @Override
    public void OnBannerClick(BannerBean data, int position) {
        go5w();
    }

    /**
     * Does nothing when no phone is stored. The two fixed phone values open a web loan page with
     * its phone tip hidden; every other phone stores function_num 10 and goes to go8W.
     */
    private void go5w() {
        String userPhone = SPUtils.getString("phone", "", getActivity());
        if (!TextUtils.isEmpty(userPhone)) {
            if ("10000000001".equalsIgnoreCase(userPhone) || "10000000002".equalsIgnoreCase(userPhone)) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("web_url", "https://loan-web.example:39485/JK/#/");
                intent.putExtra("hide_phone_tip", true);
                intent.putExtra("title", "借款");
                startActivity(intent);
            } else {
                SPUtils.putInt("function_num", 10, getActivity());
                go8W();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The four handles are disposed together so that no response callback runs against this
        // fragment's views or activity after it is destroyed.
        SubscribeUtils.disposable(requestStateDisposable, announcementDisposable, creditDisposable, topListDisposable);
    }
}
