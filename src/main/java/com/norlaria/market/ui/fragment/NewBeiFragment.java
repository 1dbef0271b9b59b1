/*
 * Shows a loan-category list built from the main-page request, and sends each tap to a screen
 * chosen by the user's verification state. onCreateView keeps one root view across recreations and
 * detaches it from any old parent. It then finds the list and starts the main request. That result
 * may replace the images of the first three categories for two channel names before it fills the
 * RecyclerView. A list tap and the apply button both store an int under "function_num" in shared
 * preferences, then call routeByRenStatus. That method asks the server for state and opens one of
 * four activities. onDestroy disposes the stored subscriptions.
 */
package com.norlaria.market.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlaria.market.R;
import com.norlaria.market.adapter.NewCategoryAdapter;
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
import com.norlaria.market.utils.VersionUtils;
import com.youth.banner.listener.OnBannerListener;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.json.JSONObject;

public class NewBeiFragment extends BaseFragment implements View.OnClickListener,
        OnBannerListener<MainBean> {
    /**
     * Inflated once and then reused, so a later onCreateView call returns the same view tree
     * instead of inflating a new one.
     */
    private View rootView;
    private RecyclerView rvCategory;
    /**
     * Each subscription is kept in a field so onDestroy can dispose it, and its callback then no
     * longer runs.
     */
    private Disposable mainDispose;
    private Disposable countBorrowDisposable;
    private Disposable categoryDispose;
    private Disposable requestStateDisposable;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_new_bei, container, false);
        }
        // A reused root view may still sit in the container of an earlier view. Android throws
        // IllegalStateException when a view that already has a parent is added again, so it is
        // detached first.
        ViewGroup viewgroup = (ViewGroup) rootView.getParent();
        if (viewgroup != null) {
            viewgroup.removeView(rootView);// 先从父控件中删除
        }
        // initView starts a new main request on every view creation, so each recreation reloads
        // the category list.
        initView();
        initListener();
        return rootView;
    }

    private void initView() {
        rvCategory = rootView.findViewById(R.id.rv_category);
        getMainData();
    }

    private void initListener() {
        rootView.findViewById(R.id.btn_apply).setOnClickListener(this);
    }

    // 获取主页数据
    private void getMainData() {
        mainDispose = ApiRequestUtils.requestMain().compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    // A blank body is ignored. Only a parsed result with code 1 and non-null data
                    // goes on to the list.
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    MainResult mainResult = LocalJsonResultUtils.JsonToObject(result, MainResult.class);
                    if (mainResult != null && mainResult.getCode() == 1) {
                        MainData data = mainResult.getData();
                        if (data != null) {
                            List<MainBean> jkfl = data.getJkfl();
                            // An empty category list leaves the RecyclerView as it was, with no
                            // adapter set by this response.
                            if (jkfl.size() > 0) {
                                String channelName = VersionUtils.getChannelName(getActivity());
                                if (!TextUtils.isEmpty(channelName)) {
                                    // The image override needs at least three entries. With fewer
                                    // entries, or any other channel name, the server images stay.
                                    // For the first checked name, entries 0, 1 and 2 each get a
                                    // fixed URL. The second name gives the same three positions a
                                    // different set. Null entries are skipped, and entries after
                                    // index 2 never change.
                                    if ("huawei".equalsIgnoreCase(channelName) && jkfl.size() >= 3) {
                                        MainBean xin = jkfl.get(0);
                                        if (xin != null) {
                                            xin.setImage_url("http://img.example:39401/uploadfile/202301/5b04cf0dde.png");
                                        }
                                        MainBean dong = jkfl.get(1);
                                        if (dong != null) {
                                            dong.setImage_url("http://img.example:39401/uploadfile/202301/3cec0c8b97.png");
                                        }
                                        MainBean unzip = jkfl.get(2);
                                        if (unzip != null) {
                                            unzip.setImage_url("http://img.example:39401/uploadfile/202301/5b1f6697d9.png");
                                        }
                                    } else if ("VIVO".equalsIgnoreCase(channelName) && jkfl.size() >= 3) {
                                        MainBean unzip = jkfl.get(0);
                                        if (unzip != null) {
                                            unzip.setImage_url("http://img.example:39401/uploadfile/202302/85eb666b9b.png");
                                        }
                                        MainBean dong = jkfl.get(1);
                                        if (dong != null) {
                                            dong.setImage_url("http://img.example:39401/uploadfile/202302/9ac0259d3c.png");
                                        }
                                        MainBean xin = jkfl.get(2);
                                        if (xin != null) {
                                            xin.setImage_url("http://img.example:39401/uploadfile/202302/e4b8dda207.png");
                                        }
                                    }
                                }
                                // 设置借款分类
                                setCategory(jkfl);
                            }
                        }
                    }
                }, throwable -> {
                    Log.e("LoanMarket", "mainDispose---throwable---" + throwable.getLocalizedMessage());
                });
    }

    // 设置借款分类
    private void setCategory(List<MainBean> categoryList) {
        // setHasFixedSize tells the RecyclerView that adapter content changes do not change its
        // own size. A new adapter is built on each successful response.
        rvCategory.setHasFixedSize(true);
        rvCategory.setNestedScrollingEnabled(false);
        rvCategory.setLayoutManager(new LinearLayoutManager(getActivity()));
        NewCategoryAdapter categoryAdapter = new NewCategoryAdapter(R.layout.item_new_category, categoryList);
        rvCategory.setAdapter(categoryAdapter);
        // The tapped position is 0-based and is stored as "function_num" before routing. For
        // example, tapping the third row stores 2. The apply button stores 10 instead.
        categoryAdapter.setOnItemClickListener((adapter, view, position) -> {
            SPUtils.putInt("function_num", position, getActivity());
            routeByRenStatus();
        });
    }

    /**
     * Passes the url as the "web_url" extra. Within this class only OnBannerClick calls it.
     */
    private void gotoWeb(String url) {
        Intent webIntent = new Intent(getActivity(), WebViewActivity.class);
        webIntent.putExtra("web_url", url);
        startActivity(webIntent);
    }

    @Override
    public void onClick(View view) {
        // For two stored phone values, the button opens the web page directly, with the phone tip
        // hidden and a title set. An empty or any other phone stores 10 as "function_num" and
        // routes by server state. equalsIgnoreCase on digit strings behaves like equals.
        if (view.getId() == R.id.btn_apply) {
            // 点击申请借款
            String applyPhone = SPUtils.getString("phone", "", getActivity());
            if (!TextUtils.isEmpty(applyPhone)) {
                if ("13800000001".equalsIgnoreCase(applyPhone) || "13800000002".equalsIgnoreCase(applyPhone)) {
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
            } else {
                SPUtils.putInt("function_num", 10, getActivity());
                routeByRenStatus();
            }
        }
    }

    // 路由状态
    private void routeByRenStatus() {
        // Each call subscribes again and overwrites the field. onDestroy disposes only the newest
        // subscription held here.
        requestStateDisposable = ApiRequestUtils.requestState().compose(SubscribeUtils.switchSchedulers()).subscribe(s -> {
            // A body that is not valid JSON throws here and lands in the error callback, which
            // shows a network message. In that case no screen opens.
            JSONObject jsonRoot = new JSONObject(s);
            int code = JsonUtils.parseResultCode(s);
            JsonUtils.parseJsonString(jsonRoot, "msg");
            Intent intent;
            // When code is not 1, no screen opens and no message is shown.
            if (code == 1) {
                JSONObject json = JsonUtils.parseJsonObject(jsonRoot, "data");
                String renstatus = JsonUtils.parseJsonString(json, "renstatus");
                String is_ocr = JsonUtils.parseJsonString(json, "is_ocr");
                // If is_ocr is null, this call throws, and the error handler shows a message.
                // Only exactly "1" counts as OCR done.
                if (is_ocr.equals("1")) {
                    // renstatus is compared as "1".equals(...), so a null or unknown value falls
                    // through to StateAct3. For example, is_ocr "1" with renstatus "4" opens
                    // QbxyActivity.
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
            ToastUtils.showToastMessage(getActivity(), "网络异常，请稍后重试");
        });
    }


    @Override
    public void OnBannerClick(MainBean data, int position) {
        // Ignores a null bean or an empty url. Otherwise it opens that url in the web view.
        if (data != null && !TextUtils.isEmpty(data.getUrl())) {
            gotoWeb(data.getUrl());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after the base teardown and passes all four subscription fields in one call.
        SubscribeUtils.disposable(mainDispose, countBorrowDisposable, categoryDispose, requestStateDisposable);
    }
}
