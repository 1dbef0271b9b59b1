/*
 * Builds a home screen from the main request: a header image, a credit image, a two-column grid of
 * welfare entries and a carousel banner. The root view is inflated once and detached from any old
 * parent before reuse. initView then starts the request, and its callback fills each area the
 * response provides. Taps on the credit image, on grid cells and on banner pages each start a
 * detail call through ApiRequestUtils and keep its Disposable, and onDestroy disposes these
 * fields. The banner plays between onStart and onStop.
 */
package com.norlaria.market.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norlaria.market.R;
import com.norlaria.market.adapter.MainBannerAdapter;
import com.norlaria.market.adapter.WelfareAdapter;
import com.norlaria.market.base.BaseFragment;
import com.norlaria.market.bean.main.MainBean;
import com.norlaria.market.bean.main.MainData;
import com.norlaria.market.bean.main.MainResult;
import com.norlaria.market.utils.ApiRequestUtils;
import com.norlaria.market.utils.LocalJsonResultUtils;
import com.norlaria.market.utils.SPUtils;
import com.norlaria.market.utils.SubscribeUtils;
import com.norlaria.market.utils.ToastUtils;
import com.norlaria.market.utils.UIUtils;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.util.BannerUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("NonConstantResourceId")
public class NewMainFragment extends BaseFragment implements View.OnClickListener,
        OnBannerListener<MainBean> {

    private View rootView;
    private ImageView ivMain;
    private ImageView ivJddCredit;
    private RecyclerView rvWelfare;
    private Banner banner;
    /**
     * Set from each successful main response and read by onClick. While it is null, tapping the
     * credit image does nothing.
     */
    private MainBean jdd;
    private Disposable mainDispose;
    private Disposable jddDispose;
    private Disposable goDetailDisposable;
    private Disposable goBannerDetailDisposable;
    private Disposable goJddDetailDisposable;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_new_main, container, false);
        }
        // A reused root view can still belong to an earlier container, and adding a view that has
        // a parent throws. It is therefore removed first.
        ViewGroup viewgroup = (ViewGroup) rootView.getParent();
        if (viewgroup != null) {
            viewgroup.removeView(rootView);// 先从父控件中删除
        }
        initView();
        initListener();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Auto-play runs only while the fragment is started. onStop pauses it, and the next
        // onStart resumes it.
        if (banner != null) {
            banner.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (banner != null) {
            banner.stop();
        }
    }

    private void initView() {
        ivMain = rootView.findViewById(R.id.iv_main);
        ivJddCredit = rootView.findViewById(R.id.iv_jdd_credit);
        rvWelfare = rootView.findViewById(R.id.rv_welfare);
        banner = rootView.findViewById(R.id.banner);
        getMainData(); // 获取主页数据
    }

    private void initListener() {
        ivJddCredit.setOnClickListener(this);
    }

    // 获取主页数据
    private void getMainData() {
        // Each part of the response is set up only when it is present, so a missing sybn, jdd,
        // jkfl or bnlist just leaves that area as it is. Errors show a network message.
        mainDispose = ApiRequestUtils.requestMain().compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    MainResult mainResult = LocalJsonResultUtils.JsonToObject(result, MainResult.class);
                    // Only code 1 with non-null data updates any area. Any other code leaves the
                    // screen as it was, with no message.
                    if (mainResult != null && mainResult.getCode() == 1) {
                        MainData data = mainResult.getData();
                        if (data != null) {
                            MainBean sybn = data.getSybn();
                            if (sybn != null && !TextUtils.isEmpty(sybn.getImage_url())) {
                                Glide.with(getActivity()).load(sybn.getImage_url()).into(ivMain);
                            }
                            // The field is overwritten even with null. A later response without
                            // jdd therefore turns the credit image tap into a no-op.
                            jdd = data.getJdd();
                            if (jdd != null && !TextUtils.isEmpty(jdd.getImage_url())) {
                                Glide.with(getActivity()).load(jdd.getImage_url()).into(ivJddCredit);
                            }
                            List<MainBean> jkfl = data.getJkfl();
                            if (jkfl != null) {
                                if (jkfl.size() > 0) {
                                    setWelfare(jkfl);
                                }
                            }
                            List<MainBean> bnlist = data.getBnlist();
                            if (bnlist != null) {
                                if (bnlist.size() > 0) {
                                    setBanner(bnlist);
                                }
                            }
                        }
                    }
                }, throwable -> {
                    ToastUtils.showToastMessage(getActivity(), "网络异常，请稍后重试");
                });
    }

    private void setWelfare(List<MainBean> welfareList) {
        rvWelfare.setHasFixedSize(true);
        rvWelfare.setNestedScrollingEnabled(false);
        // Two columns per row, so five entries fill rows of 2, 2 and 1.
        rvWelfare.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        WelfareAdapter welfareAdapter = new WelfareAdapter(R.layout.item_welfare, welfareList);
        rvWelfare.setAdapter(welfareAdapter);
        welfareAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The first cell depends on the "ddfq_life_switch" preference, which counts as 1 when
            // never stored. At 1, it posts the string "show" on the default EventBus and starts
            // the credit detail call. Any other stored value makes the first cell do nothing. The
            // other cells need a non-null bean with a non-empty id.
            if (position == 0) {
                int ddfq_life_switch = SPUtils.getInt("ddfq_life_switch", 1, getActivity());
                if (ddfq_life_switch == 1) {
                    // 当开关为1（是）时去显示，否则不显示
                    EventBus.getDefault().post("show");
                    // This local shadows the field. The id comes from the grid's first entry, not
                    // from data.getJdd().
                    MainBean jdd = welfareList.get(0);
                    if (jdd != null) {
                        goJddDetailDisposable = ApiRequestUtils.countCreditDetail(getActivity(), jdd.getId());
                    }
                }
            } else {
                MainBean mainBean = welfareList.get(position);
                if (mainBean == null) {
                    return;
                }
                if (TextUtils.isEmpty(mainBean.getId())) {
                    return;
                }
                // Each tap overwrites the field, so onDestroy disposes only the most recent detail
                // call.
                goDetailDisposable = ApiRequestUtils.goMainProDetail(getActivity(), mainBean.getId());
            }
        });
    }

    // 轮播设置
    private void setBanner(List<MainBean> imgList) {
        // Runs each time a non-empty banner list arrives. It sets a new adapter and reapplies
        // every indicator setting.
        banner.setAdapter(new MainBannerAdapter(imgList, getActivity()));
        //设置指示器
        banner.setIndicator(new CircleIndicator(getActivity()));
        //设置指示器选中的颜色
        banner.setIndicatorSelectedColorRes(R.color.text_color_66);
        //设置指示器未选中的颜色
        banner.setIndicatorNormalColorRes(R.color.tab_line_color);
        //设置显示位置
        banner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
        //设置指示器之间的间距
        banner.setIndicatorSpace((int) BannerUtils.dp2px(10f));
        //设置指示器大小
        banner.setIndicatorWidth((int) BannerUtils.dp2px(5), (int) BannerUtils.dp2px(5));
        banner.setIndicatorMargins(new IndicatorConfig.Margins(0, UIUtils.dip2px(getActivity(), 20f), 0, 0));
        // Banner page taps arrive in OnBannerClick below.
        banner.setOnBannerListener(this);
    }

    @Override
    public void onClick(View view) {
        // Starts the same credit detail call as grid position 0, but with the jdd bean's id and
        // without the switch check or the EventBus post.
        if (view.getId() == R.id.iv_jdd_credit) {
            if (jdd == null) {
                return;
            }
            goJddDetailDisposable = ApiRequestUtils.countCreditDetail(getActivity(), jdd.getId());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases each stored subscription after the base teardown.
        SubscribeUtils.disposable(mainDispose, jddDispose, goDetailDisposable,
                goBannerDetailDisposable, goJddDetailDisposable);
    }

    @Override
    public void OnBannerClick(MainBean data, int position) {
        // A null bean or empty id is ignored. Otherwise it starts the same product-detail call
        // that grid positions above 0 use.
        if (data == null) {
            return;
        }
        if (TextUtils.isEmpty(data.getId())) {
            return;
        }
        goBannerDetailDisposable = ApiRequestUtils.goMainProDetail(getActivity(), data.getId());
    }
}
