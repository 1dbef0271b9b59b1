/*
 * Builds a credit home page made of an image banner, an announcement ticker, a three-column
 * category grid, a new-user exclusive list and a product list, each filled by its own server
 * request. onCreateView reuses one inflated root and keeps requesting the product list until a
 * non-empty one has been shown. lazyLoad, called from onResume once the views are ready and the
 * fragment is visible, and pull-to-refresh both run initData, which fires the top-list, notice and
 * credit-data requests. A click on any section resolves a product id and passes it to an
 * ApiRequestUtils detail call, and every returned disposable is kept in a field and released in
 * onDestroy. After a started screen returns a result, the last tapped product is moved to the end
 * of the product list.
 */
package com.norlaria.market.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norlaria.market.R;
import com.norlaria.market.adapter.AnnouncementAdapter;
import com.norlaria.market.adapter.CategoryAdapter;
import com.norlaria.market.adapter.CreditBannerAdapter;
import com.norlaria.market.adapter.NewExclusiveAdapter;
import com.norlaria.market.adapter.ProductAdapter;
import com.norlaria.market.base.BaseLazyFragment;
import com.norlaria.market.bean.AnnouncementList;
import com.norlaria.market.bean.BannerBean;
import com.norlaria.market.bean.CreditBean;
import com.norlaria.market.bean.CreditSwitchBean;
import com.norlaria.market.bean.CreditSwitchInfo;
import com.norlaria.market.bean.NewExclusive;
import com.norlaria.market.bean.ProductInfo;
import com.norlaria.market.bean.main.TopListBean;
import com.norlaria.market.ui.activity.FileChooserWebActivity;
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

public class CreditFragment extends BaseLazyFragment implements View.OnClickListener, OnBannerListener<BannerBean>
        , SwipeRefreshLayout.OnRefreshListener {

    /*头条 分类  新人专享*/
    public static final int CREDIT_PRO_DETAIL = 200;

    /**
     * Kept across onCreateView calls, so the view tree and its adapters survive when the
     * fragment's view is recreated.
     */
    private View rootView;
    private Banner banner, bannerNotice;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView rvCategory, rvExclusive, rvProduct;
    private CategoryAdapter categoryAdapter;
    private NewExclusiveAdapter newExclusiveAdapter;
    private ProductAdapter productAdapter;
    private FrameLayout flAnnouncement;
    private LinearLayout llNewExclusive, llProduct;
    private ExpandableLayout expandableLayout;

    /**
     * Set once the views are bound; lazyLoad checks it so initData never runs before they exist.
     */
    private boolean isPrepared;
    /**
     * Stays true until a non-empty product list is shown; while it is true, each onCreateView
     * requests the product list again.
     */
    private boolean isLoad = true;

    /**
     * Taken from the top-list reply; it stays null until that reply arrives, and until then a tap
     * on the top product row does nothing.
     */
    private ProductInfo topProductInfo;

    //最后点击的产品
    private ProductInfo mProductInfo;
    /**
     * The same list object is handed to productAdapter, so setProductSink reorders the adapter's
     * list in place.
     */
    private List<ProductInfo> mProductInfos;
    /**
     * Each field holds only the most recent subscription of its kind, because a newer request
     * overwrites the reference.
     */
    private Disposable creditDisposable, proDisposable, topListDisposable,
            creditListDisposable, goDetailDisposable, exclusiveDisposable
            , announcementDisposable, creditTopProDisposable;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // The layout is inflated only on the first call; later calls return the cached tree.
            rootView = inflater.inflate(R.layout.fragment_credit, container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A View can have only one parent, so the cached root is detached from its old container
        // before the fragment's new container adds it.
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Runs on every call, which rebinds the views and listeners and may re-request the product
        // list.
        initView();
        initRefreshLayout();
        isPrepared = true;
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result, whatever its request or result code, schedules the move 500 ms later on the
        // main thread's handler.
        new Handler().postDelayed(this::setProductSink, 500);
    }

    //把最后点击的产品移到列表末尾
    private void setProductSink() {
        // Moves the tapped product to the end by removing it and then adding it at index size. For
        // example, [A, B, C] with B last tapped becomes [A, C, B]. remove matches by equals and
        // drops only the first equal entry.
        if (mProductInfo != null && productAdapter != null) {
            if (mProductInfos != null && mProductInfos.size() > 0) {
                mProductInfos.remove(mProductInfo);
                mProductInfos.add(mProductInfos.size(), mProductInfo);
                // The same, now reordered list is handed back so the adapter redraws it.
                productAdapter.setNewData(mProductInfos);
            }
        }
    }

    /**
     * Binds the view fields and registers this fragment as the click listener for the three rows
     * that onClick handles.
     */
    private void initView() {
        banner = rootView.findViewById(R.id.banner);
        bannerNotice = rootView.findViewById(R.id.banner_notice);

        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeLayout);
        rvCategory = rootView.findViewById(R.id.rv_category);
        rvExclusive = rootView.findViewById(R.id.rv_new_exclusive);
        rvProduct = rootView.findViewById(R.id.rv_product);
        flAnnouncement = rootView.findViewById(R.id.fl_announcement);

        llNewExclusive = rootView.findViewById(R.id.ll_new_exclusive);
        llProduct = rootView.findViewById(R.id.ll_product);
        expandableLayout = rootView.findViewById(R.id.expandable_layout);

        rootView.findViewById(R.id.ll_top_pro).setOnClickListener(this);
        rootView.findViewById(R.id.ll_activate).setOnClickListener(this);
        rootView.findViewById(R.id.ll_credit_customer).setOnClickListener(this);

        // The product list is fetched here only until setProduct has run once.
        if (isLoad) {
            initProDuData();
        }
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_51);
        // A pull must travel 100 pixels before it triggers onRefresh, which reruns initData.
        mSwipeRefreshLayout.setDistanceToTriggerSync(100);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both banners auto-play only between onStart and onStop; the null checks cover the time
        // before initView has bound them.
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

    /**
     * setProduct is called only when the code is 1 and the list is non-empty. Failures are
     * ignored, so isLoad stays true and the next onCreateView tries again.
     */
    private void initProDuData() {
        creditListDisposable = ApiRequestUtils.requestMainWithToken()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(json -> {
                    CreditSwitchBean creditListBean = LocalJsonResultUtils.JsonToObject(json, CreditSwitchBean.class);
                    if(creditListBean!=null && creditListBean.getCode() == 1){
                        CreditSwitchInfo data = creditListBean.getData();
                        if(data!=null){
                            List<ProductInfo> productList = data.getData();
                            if (productList != null && productList.size() > 0) {
                                setProduct(productList);
                            }
                        }
                    }
                }, its -> {

                });
    }


    /**
     * Fires three independent requests whose replies may arrive in any order; each reply fills
     * only its own section.
     */
    private void initData() {
        topListDisposable = ApiRequestUtils.requestTopList()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(json -> {
                    TopListBean topListBean = LocalJsonResultUtils.JsonToObject(json, TopListBean.class);
                    if (topListBean != null && topListBean.getCode() == 1) {
                        TopListBean.TopListDetailBean data = topListBean.getData();
                        if (data != null) {
                            // The top product is stored even when topList is empty, so the top row
                            // stays tappable.
                            topProductInfo = data.getTop();
                            List<ProductInfo> topListList = data.getTopList();
                            if (topListList != null && topListList.size() > 0) {
                                setCategory(topListList);
                            }

                        }
                    }
                }, its -> {

                });
        initNoticeData();

        creditDisposable = ApiRequestUtils.requestCreditData()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(json -> {
                    // Unlike the other replies, this one is not checked for code 1; any parsed
                    // body with data fills the banner and the exclusive list.
                    CreditBean creditBean = LocalJsonResultUtils.JsonToObject(json, CreditBean.class);
                    if (creditBean != null) {
                        CreditBean.CreditDetailBean creditDetailBean = creditBean.getData();
                        if (creditDetailBean != null) {
                            List<BannerBean> lunbotuInfo = creditDetailBean.getLunbotu();
                            if (lunbotuInfo != null && lunbotuInfo.size() > 0) {
                                setBanner(lunbotuInfo);
                            }

                            List<NewExclusive> xrzsInfo = creditDetailBean.getXrzs();
                            if (xrzsInfo != null && xrzsInfo.size() > 0) {
                                setNewExclusive(xrzsInfo);
                            }
                        }
                    }
                    // The refresh spinner is cleared only by this request, on every reply.
                    if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, its -> {
                    // On failure the spinner is cleared as well, and a "network error, try again
                    // later" toast is shown.
                    mSwipeRefreshLayout.setRefreshing(false);
                    ToastUtils.showToastMessage(getActivity(), "网络异常，请稍后重试");
                });
    }

    /**
     * The ticker scrolls vertically, and its container becomes visible only when at least one
     * notice arrives. A tap on any notice opens customer chat, whichever notice was tapped.
     */
    private void initNoticeData() {
        announcementDisposable = ApiRequestUtils.requestNotice()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(json -> {
                    AnnouncementList announcementList = LocalJsonResultUtils.JsonToObject(json, AnnouncementList.class);
                    if (announcementList != null){
                        List<AnnouncementList.AnnouncementBean> data = announcementList.getData();
                        if(data != null && data.size()>0){

                            bannerNotice.setOrientation(Banner.VERTICAL);
                            bannerNotice.setAdapter(new AnnouncementAdapter(data, getActivity()));
                            bannerNotice.setOnBannerListener((data1, position) -> {
                                goCustomer();
                            });
                            flAnnouncement.setVisibility(View.VISIBLE);
                        }
                    }
                }, its -> {

                });
    }

    /**
     * Builds the customer-service chat URL from a base address, an access id chosen by a
     * case-insensitive match of the channel name against five names (otherwise the default id),
     * and query parameters that carry the stored phone. It then opens that URL in
     * FileChooserWebActivity.
     */
    private void goCustomer() {
        String phone = SPUtils.getString("phone", "", getActivity());
        // otherParams carries a JSON object whose nickName is the stored phone.
        String otherParam = JsonUtils.generationJSon("nickName", phone);

        String url = "https://ykf-webchat.7moor.com/wapchat.html?accessId=";
        String channel = VersionUtils.getChannelName(getActivity());
        String number = "YOUR_DEFAULT_ACCESS_ID";
        if (!TextUtils.isEmpty(channel)) {
            if ("VIVO".equalsIgnoreCase(channel)) {
                //vivo
                number = "YOUR_VIVO_ACCESS_ID";
            } else if ("OPPO".equalsIgnoreCase(channel)) {
                //oppo
                number = "YOUR_OPPO_ACCESS_ID";
            } else if ("xiaomi".equalsIgnoreCase(channel)) {
                //xiaomi
                number = "YOUR_XIAOMI_ACCESS_ID";
            } else if ("huawei".equalsIgnoreCase(channel)) {
                //huawei
                number = "YOUR_HUAWEI_ACCESS_ID";
            } else if ("meizu".equalsIgnoreCase(channel)) {
                //meizu
                number = "YOUR_MEIZU_ACCESS_ID";
            }
        }
        url += number;
        // String.replace swaps the literal "%s", not format specifiers, so with a stored phone p
        // both fromUrl and clientId become p. The concatenation runs before replace, so any "%s"
        // inside otherParam would be replaced too.
        String webUrl = url + (("&fromUrl=%s&urlTitle=信享花安卓&clientId=%s&language=ZHCN&otherParams=" + otherParam).replace("%s", phone));
        Intent intent = new Intent(getActivity(), FileChooserWebActivity.class);
        intent.putExtra("file_web_url", webUrl);
        getActivity().startActivity(intent);
    }

    /**
     * Each call installs a new adapter and indicator, and registers this fragment as the click
     * listener, which routes taps to OnBannerClick.
     */
    private void setBanner(List<BannerBean> lunbotuInfo) {
        banner.setAdapter(new CreditBannerAdapter(lunbotuInfo, getActivity()))
                .setIndicator(new CircleIndicator(getActivity()))
                .setIndicatorSelectedColorRes(R.color.white_50)
                .setIndicatorNormalColorRes(R.color.white)
                .setIndicatorGravity(IndicatorConfig.Direction.CENTER)
                .setIndicatorSpace((int) BannerUtils.dp2px(10))
                .setIndicatorWidth((int) BannerUtils.dp2px(5), (int) BannerUtils.dp2px(5))
                .setOnBannerListener(this);
    }

    /**
     * Columns are fixed at three; a click reads the adapter's current list by position.
     */
    private void setCategory(List<ProductInfo> topListList) {
        rvCategory.setHasFixedSize(true);
        rvCategory.setNestedScrollingEnabled(false);
        rvCategory.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // The adapter is created once with its click listener; later replies only swap its data.
        if (categoryAdapter == null) {
            categoryAdapter = new CategoryAdapter(getActivity(), R.layout.item_new_credit_category, topListList);
            categoryAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                ProductInfo productInfo = categoryAdapter.getData().get(position);
                // A tap is ignored when the product or its id is missing or empty.
                if (productInfo != null && !TextUtils.isEmpty(productInfo.getId())) {
                    proDisposable = ApiRequestUtils.goCreditProDetail(getActivity(), productInfo.getId());
                }
            });
            rvCategory.setAdapter(categoryAdapter);
        } else {
            categoryAdapter.setNewData(topListList);
        }
    }

    private void getProDetail(int position) {
        creditTopProDisposable = ApiRequestUtils.requestCreditTopPro()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(json -> {
                    JSONObject response = new JSONObject(json);
                    JSONObject data = JsonUtils.parseJsonObject(response, "data");
                    if (position == 0) {
                        goProDetail(data, "latestSelection");
                    } else if (position == 1) {
                        goProDetail(data, "popularRecommendation");
                    } else if (position == 2) {
                        goProDetail(data, "fashionStaging");
                    } else if (position == 3) {
                        goProDetail(data, "largeAmountCompliance");
                    }
                }, its -> {

                });
    }

    private void goProDetail(JSONObject data, String proName) {
        JSONObject productInfo = JsonUtils.parseJsonObject(data, proName);
        String id = JsonUtils.parseJsonString(productInfo, "id");
        proDisposable = ApiRequestUtils.goCreditProDetail(getActivity(), id);
    }

    /**
     * The exclusive section is made visible only here, that is, once a non-empty list arrives.
     */
    private void setNewExclusive(List<NewExclusive> xrzsInfo) {
        llNewExclusive.setVisibility(View.VISIBLE);
        rvExclusive.setVisibility(View.VISIBLE);
        rvExclusive.setHasFixedSize(true);
        rvExclusive.setNestedScrollingEnabled(false);
        rvExclusive.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (newExclusiveAdapter == null) {
            newExclusiveAdapter = new NewExclusiveAdapter(R.layout.item_new_exclusive, xrzsInfo);
            // Like the category grid, a click reads the adapter's current list.
            newExclusiveAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                NewExclusive newExclusive = newExclusiveAdapter.getData().get(position);
                if (newExclusive != null) {
                    String id = newExclusive.getId();
                    // Exclusive items open through ApiRequestUtils.goProDetail, the same call used
                    // by banners and the top product.
                    exclusiveDisposable = ApiRequestUtils.goProDetail(getActivity(), id);
                }
            });
            rvExclusive.setAdapter(newExclusiveAdapter);
        } else {
            newExclusiveAdapter.setNewData(xrzsInfo);
        }
    }

    private void setProduct(List<ProductInfo> productList) {
        // Clearing isLoad stops initView from re-requesting products on later onCreateView calls.
        isLoad = false;
        mProductInfos = productList;
        llProduct.setVisibility(View.VISIBLE);
        rvProduct.setHasFixedSize(true);
        rvProduct.setNestedScrollingEnabled(false);
        rvProduct.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (productAdapter == null) {
            productAdapter = new ProductAdapter(R.layout.item_pro_info, productList);
            productAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                // Records the tapped product so that setProductSink can move it to the end once a
                // result comes back.
                mProductInfo = productList.get(position);
                if (mProductInfo != null) {
                    String id = mProductInfo.getId();
                    proDisposable = ApiRequestUtils.goCreditProDetail(getActivity(), id);
                }
            });
            rvProduct.setAdapter(productAdapter);
        } else {
            productAdapter.setNewData(productList);
        }
    }

    @Override
    public void OnBannerClick(BannerBean data, int position) {
        // A banner tap is acted on only when it carries a non-empty showId.
        if (data != null && !TextUtils.isEmpty(data.getShowId())) {
            goDetailDisposable = ApiRequestUtils.goProDetail(getActivity(), data.getShowId());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_top_pro:
                if(topProductInfo!=null && !TextUtils.isEmpty(topProductInfo.getId())){
                    proDisposable = ApiRequestUtils.goProDetail(getActivity(), topProductInfo.getId());
                }
                break;
            case R.id.ll_activate:
                // The activate row toggles the expandable section between expanded and collapsed.
                if (expandableLayout.isExpanded()) {
                    expandableLayout.collapse();
                } else {
                    expandableLayout.expand();
                }
                break;
            case R.id.ll_credit_customer:
                goCustomer();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume goes through lazyLoad, so the top, notice and credit data are refetched
        // each time the fragment resumes while prepared and visible.
        lazyLoad();
    }

    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    protected void lazyLoad() {
        // isVisible is inherited from BaseLazyFragment; both flags must hold before any network
        // call is made.
        if (isPrepared && isVisible) {
            initData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the eight stored subscriptions; earlier subscriptions whose references were
        // overwritten are not among them.
        SubscribeUtils.disposable(creditDisposable, proDisposable,
                exclusiveDisposable, goDetailDisposable,
                creditListDisposable, announcementDisposable,
                creditTopProDisposable, topListDisposable);
    }

}
