/*
 * Shows an order's repayment plans and starts repayment. loadPlan fetches the plans for the
 * "Orderno" argument, keeps those that pass the period() filter and binds them through a
 * BaseQuickAdapter. Tapping a row's repay button calls repay with that plan's period, and a
 * successful answer opens the returned url in WebViewActivity. Subclasses change the filter only
 * by overriding period(). Both requests are cancelled in onDestroyView.
 */
package com.norlaria.market.ui.fragment.zhangdan;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norlaria.market.R;
import com.norlaria.market.base.BaseFragment;
import com.norlaria.market.constants.AppConstant;
import com.norlaria.market.ui.activity.WebViewActivity;
import com.norlaria.market.utils.ApiRequestUtils;
import com.norlaria.market.utils.JsonUtils;
import com.norlaria.market.utils.LocalJsonResultUtils;
import com.norlaria.market.utils.SubscribeUtils;
import com.norlaria.market.utils.ToastUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 还款计划：参数 "Orderno" 的订单经 queryRepayPlansInfo 的全部分期，每期可去还款（getRepaymentAddress 的地址）。
 * FirstFragment、SecondFragment 只显示第 1、2 期。
 */
public class AllFragment extends BaseFragment {
    /**
     * Backing list shared with the adapter; the child-click handler maps a position back to a plan
     * through it.
     */
    private final List<TongjiBean.DataBean.RepayPlanListBean> plans = new ArrayList<>();
    private BaseQuickAdapter<TongjiBean.DataBean.RepayPlanListBean, BaseViewHolder> adapter;
    private Disposable planDisposable, repayDisposable;

    /** 只显示的期数，0 为全部 */
    protected int period() {
        // Called for each plan inside loadPlan's loop; an override returning 2, for example, keeps
        // only plans whose period is 2.
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout root itself is the RecyclerView, so the inflated view is cast and returned
        // directly.
        RecyclerView rvPlan = (RecyclerView) inflater.inflate(R.layout.fragment_zhangdan, container, false);
        rvPlan.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseQuickAdapter<TongjiBean.DataBean.RepayPlanListBean, BaseViewHolder>(R.layout.item_zhangdan, plans) {
            @Override
            protected void convert(BaseViewHolder helper, TongjiBean.DataBean.RepayPlanListBean item) {
                helper.setText(R.id.tv_period, "第" + item.period + "/" + item.actualPeriod + "期");
                helper.setText(R.id.tv_day, "还款日：" + item.getRepayDay());
                // The amount due is repayMoney plus overDueFee to two decimals, e.g. 500 and 12.5
                // show 应还：512.50元.
                helper.setText(R.id.tv_money, String.format("应还：%.2f元", item.repayMoney + item.overDueFee));
                // State 1 means paid; otherwise a positive overDueDay shows the days overdue, and
                // zero or less shows the plan as pending.
                helper.setText(R.id.tv_state, item.state == 1 ? "已还清" : item.overDueDay > 0 ? "已逾期" + item.overDueDay + "天" : "待还款");
                // The repay button is hidden for paid plans, so only unpaid ones can trigger
                // repay.
                helper.setVisible(R.id.tv_repay, item.state != 1);
                helper.addOnClickListener(R.id.tv_repay);
            }
        };
        adapter.setOnItemChildClickListener((a, view, position) -> repay(plans.get(position).period));
        rvPlan.setAdapter(adapter);
        loadPlan();
        return rvPlan;
    }

    private String orderNo() {
        // Without arguments the order number is an empty string, and both requests still go out
        // with it.
        return getArguments() == null ? "" : getArguments().getString("Orderno");
    }

    private void loadPlan() {
        planDisposable = ApiRequestUtils.requestFenqiSHow(orderNo())
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    TongjiBean bean = LocalJsonResultUtils.JsonToObject(response, TongjiBean.class);
                    // A null bean shows a generic message; a bean with a failure code or no data
                    // shows the server message, and the old list stays.
                    if (bean == null || bean.getCode() != 1 || bean.getData() == null) {
                        ToastUtils.showToastMessage(getActivity(), bean == null ? "还款计划加载失败" : bean.getMsg());
                        return;
                    }
                    plans.clear();
                    for (TongjiBean.DataBean.RepayPlanListBean plan : bean.getData().getRepayPlanList()) {
                        // E.g. with period() returning 1, plans for periods 1, 2 and 3 reduce to
                        // the first one.
                        if (period() == 0 || plan.period == period()) {
                            plans.add(plan);
                        }
                    }
                    adapter.setNewData(plans);
                }, throwable -> Log.e(AppConstant.LOG_TAG, "还款计划加载失败：" + throwable.getLocalizedMessage()));
    }

    private void repay(int period) {
        // Replaces any repay request still pending so only the latest tap opens a page.
        SubscribeUtils.disposable(repayDisposable);
        repayDisposable = ApiRequestUtils.requestFenqiHuankuan("" + period, orderNo())
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    JSONObject result = new JSONObject(response);
                    if (JsonUtils.parseResultCode(response) == 1) {
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        // The url comes from data.url of the repay response and is shown under the
                        // title 还款.
                        intent.putExtra("web_url", JsonUtils.parseJsonString(JsonUtils.parseJsonObject(result, "data"), "url"));
                        intent.putExtra("title", "还款");
                        startActivity(intent);
                    } else {
                        ToastUtils.showToastMessage(getActivity(), JsonUtils.parseJsonString(result, "msg"));
                    }
                }, throwable -> Log.e(AppConstant.LOG_TAG, "还款地址获取失败：" + throwable.getLocalizedMessage()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SubscribeUtils.disposable(planDisposable, repayDisposable);
    }
}
