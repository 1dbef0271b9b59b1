/*
 * Shows an apply button and up to three welfare images. The images and their section appear or
 * hide according to the size of the category list from the main request. onCreateView reuses a
 * single root view and detaches it from any old parent. initView binds the views and starts the
 * main request, and initListener then attaches click listeners. Any of the four views opens a
 * fixed web page for one stored phone value. Otherwise it stores 10 under "function_num" and calls
 * routeByRenStatus, which asks the server for state and opens one of four activities. onDestroy
 * disposes both requests.
 */
package com.norlaria.market.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlaria.market.R;
import com.norlaria.market.base.BaseFragment;
import com.norlaria.market.bean.main.MainBean;
import com.norlaria.market.bean.main.MainData;
import com.norlaria.market.bean.main.MainResult;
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

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.json.JSONObject;

public class OppoNewBeiFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    /**
     * The title and list containers are shown and hidden together, following the category list
     * size.
     */
    private LinearLayout llFuLiTitle;
    private LinearLayout llFuLiList;
    private ImageView ivOne;
    private ImageView ivTwo;
    private ImageView ivThree;
    private Disposable mainDispose;
    private Disposable requestStateDisposable;
    /**
     * Replaced by each successful response, including with null. Only its size is read, to set
     * visibility.
     */
    private List<MainBean> mainBeanList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_oppo_new_bei, container, false);
        }
        ViewGroup viewgroup = (ViewGroup) rootView.getParent();
        if (viewgroup != null) {
            viewgroup.removeView(rootView);// 先从父控件中删除
        }
        // initListener sets listeners on the image views that initView assigns. If the order were
        // swapped, those calls would throw NullPointerException.
        initView();
        initListener();
        return rootView;
    }

    private void initView() {
        llFuLiTitle = rootView.findViewById(R.id.ll_fuli);
        llFuLiList = rootView.findViewById(R.id.ll_list);
        // The field names are one step behind the ids: ivOne is iv_fuli_two, ivTwo is
        // iv_fuli_three and ivThree is iv_fuli_four. onClick matches on the ids.
        ivOne = rootView.findViewById(R.id.iv_fuli_two);
        ivTwo = rootView.findViewById(R.id.iv_fuli_three);
        ivThree = rootView.findViewById(R.id.iv_fuli_four);
        getMainData();
    }

    // 获取主页数据
    private void getMainData() {
        mainDispose = ApiRequestUtils.requestMain().compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    // A blank body, an unparsable result or a code other than 1 leaves visibility
                    // unchanged.
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    MainResult mainResult = LocalJsonResultUtils.JsonToObject(result, MainResult.class);
                    if (mainResult != null && mainResult.getCode() == 1) {
                        MainData data = mainResult.getData();
                        if (data != null) {
                            mainBeanList = data.getJkfl();
                            if (mainBeanList != null) {
                                // 1 entry shows one slot, 2 show two, and 3 or more show all
                                // three. An empty or null list hides both the title section and
                                // the list section; a later non-empty one shows them again.
                                llFuLiTitle.setVisibility(View.VISIBLE);
                                llFuLiList.setVisibility(View.VISIBLE);
                                if (mainBeanList.size() == 1) {
                                    ivOne.setVisibility(View.VISIBLE);
                                    ivTwo.setVisibility(View.GONE);
                                    ivThree.setVisibility(View.GONE);
                                } else if (mainBeanList.size() == 2) {
                                    ivOne.setVisibility(View.VISIBLE);
                                    ivTwo.setVisibility(View.VISIBLE);
                                    ivThree.setVisibility(View.GONE);
                                } else if (mainBeanList.size() >= 3) {
                                    ivOne.setVisibility(View.VISIBLE);
                                    ivTwo.setVisibility(View.VISIBLE);
                                    ivThree.setVisibility(View.VISIBLE);
                                } else {
                                    llFuLiTitle.setVisibility(View.GONE);
                                    llFuLiList.setVisibility(View.GONE);
                                }
                            } else {
                                llFuLiTitle.setVisibility(View.GONE);
                                llFuLiList.setVisibility(View.GONE);
                            }
                        }
                    }
                }, throwable -> {
                    // A failed main request is only logged and no toast is shown, so the sections
                    // keep their layout state.
                    Log.e("LoanMarket", "mainDispose---throwable---" + throwable.getLocalizedMessage());
                });
    }

    private void initListener() {
        // All four views share this fragment as their listener, and onClick tells them apart by
        // view id.
        rootView.findViewById(R.id.iv_oppo_apply).setOnClickListener(this);
        ivOne.setOnClickListener(this);
        ivTwo.setOnClickListener(this);
        ivThree.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only one stored phone value opens the web page directly, with hide_phone_tip true and
        // the title set. An empty or any other phone stores 10 as "function_num" and routes by
        // server state.
        if (view.getId() == R.id.iv_oppo_apply) {
            // 点击申请借款
            String applyPhone = SPUtils.getString("phone", "", getActivity());
            if (!TextUtils.isEmpty(applyPhone) && "13800000002".equalsIgnoreCase(applyPhone)) {
                Intent allIntent = new Intent(getActivity(), WebViewActivity.class);
                String applyUrl = "https://loan-web.example:39485/JK/#/";
                allIntent.putExtra("web_url", applyUrl);
                allIntent.putExtra("hide_phone_tip", true);
                allIntent.putExtra("title", "借款");
                startActivity(allIntent);
            } else {
                SPUtils.putInt("function_num", 10, getActivity());
                routeByRenStatus();
            }
        } else if (view.getId() == R.id.iv_fuli_two) {
            // 点击申请借款
            String applyPhone = SPUtils.getString("phone", "", getActivity());
            if (!TextUtils.isEmpty(applyPhone) && "13800000002".equalsIgnoreCase(applyPhone)) {
                Intent allIntent = new Intent(getActivity(), WebViewActivity.class);
                String applyUrl = "https://loan-web.example:39485/JK/#/";
                allIntent.putExtra("web_url", applyUrl);
                allIntent.putExtra("hide_phone_tip", true);
                allIntent.putExtra("title", "借款");
                startActivity(allIntent);
            } else {
                SPUtils.putInt("function_num", 10, getActivity());
                routeByRenStatus();
            }
        } else if (view.getId() == R.id.iv_fuli_three) {
            // 点击申请借款
            String applyPhone = SPUtils.getString("phone", "", getActivity());
            if (!TextUtils.isEmpty(applyPhone) && "13800000002".equalsIgnoreCase(applyPhone)) {
                Intent allIntent = new Intent(getActivity(), WebViewActivity.class);
                String applyUrl = "https://loan-web.example:39485/JK/#/";
                allIntent.putExtra("web_url", applyUrl);
                allIntent.putExtra("hide_phone_tip", true);
                allIntent.putExtra("title", "借款");
                startActivity(allIntent);
            } else {
                SPUtils.putInt("function_num", 10, getActivity());
                routeByRenStatus();
            }
        } else if (view.getId() == R.id.iv_fuli_four) {
            // 点击申请借款
            String applyPhone = SPUtils.getString("phone", "", getActivity());
            if (!TextUtils.isEmpty(applyPhone) && "13800000002".equalsIgnoreCase(applyPhone)) {
                Intent allIntent = new Intent(getActivity(), WebViewActivity.class);
                String applyUrl = "https://loan-web.example:39485/JK/#/";
                allIntent.putExtra("web_url", applyUrl);
                allIntent.putExtra("hide_phone_tip", true);
                allIntent.putExtra("title", "借款");
                startActivity(allIntent);
            } else {
                SPUtils.putInt("function_num", 10, getActivity());
                routeByRenStatus();
            }
        }
    }

    // 路由状态
    private void routeByRenStatus() {
        // Each click disposes a pending earlier state request, so only the newest can open a
        // screen; onDestroy disposes that one.
        SubscribeUtils.disposable(requestStateDisposable);
        requestStateDisposable = ApiRequestUtils.requestState().compose(SubscribeUtils.switchSchedulers()).subscribe(s -> {
            // A body that is not valid JSON throws here and reaches the error callback, so no
            // screen opens.
            JSONObject jsonRoot = new JSONObject(s);
            int code = JsonUtils.parseResultCode(s);
            JsonUtils.parseJsonString(jsonRoot, "msg");
            Intent intent;
            if (code == 1) {
                JSONObject json = JsonUtils.parseJsonObject(jsonRoot, "data");
                String renstatus = JsonUtils.parseJsonString(json, "renstatus");
                String is_ocr = JsonUtils.parseJsonString(json, "is_ocr");
                // A missing is_ocr makes this call throw, and the error handler shows a network
                // message, so nothing opens. When code is not 1, no screen opens and no message is
                // shown.
                if (is_ocr.equals("1")) {
                    // renstatus is compared as "1".equals(...), so a null or unknown value opens
                    // StateAct3. For example, is_ocr "1" with renstatus "1" opens SUccesStateAct,
                    // and is_ocr "0" opens ShenfenAct whatever renstatus is.
                    if ("1".equals(renstatus)) {
                        intent = new Intent(getActivity(), SUccesStateAct.class);
                        startActivity(intent);
                    } else if ("4".equals(renstatus)) {
                        startActivity(new Intent(getActivity(), QbxyActivity.class));
                    } else {
                        intent = new Intent(getActivity(), StateAct3.class);
                        startActivity(intent);
                    }
                } else {
                    // 未ocr，去认证
                    intent = new Intent(getActivity(), ShenfenAct.class);
                    startActivity(intent);
                }
            }
        }, throwable -> {
            // Request failures, invalid JSON and a missing is_ocr all end here with the same
            // network message.
            ToastUtils.showToastMessage(getActivity(), "网络异常，请稍后重试");
        });
    }

    private void gotoWeb(String url) {
        // Passes only the "web_url" extra, without the title and phone-tip extras that the apply
        // path adds.
        Intent webIntent = new Intent(getActivity(), WebViewActivity.class);
        webIntent.putExtra("web_url", url);
        startActivity(webIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the newest state request and the main request after the base teardown.
        SubscribeUtils.disposable(requestStateDisposable, mainDispose);
    }
}
