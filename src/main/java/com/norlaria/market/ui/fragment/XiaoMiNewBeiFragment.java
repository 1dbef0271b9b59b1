/*
 * Shows a screen with a single apply button, inflated once and reused when the view is re-created.
 * A tap reads the stored phone: two fixed values open a web loan page, and any other non-empty
 * phone stores function_num 10 and asks the server for the user's state. go8W then opens a screen
 * chosen from is_ocr and renstatus, and onDestroy disposes that pending request.
 */
package com.norlaria.market.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlaria.market.R;
import com.norlaria.market.base.BaseFragment;
import com.norlaria.market.ui.activity.QbxyActivity;
import com.norlaria.market.ui.activity.WebViewActivity;
import com.norlaria.market.ui.activity.mypage.SUccesStateAct;
import com.norlaria.market.ui.activity.mypage.ShenfenAct;
import com.norlaria.market.ui.activity.mypage.StateAct3;
import com.norlaria.market.utils.ApiRequestUtils;
import com.norlaria.market.utils.JsonUtils;
import com.norlaria.market.utils.SPUtils;
import com.norlaria.market.utils.SubscribeUtils;
import com.norlaria.market.utils.ToastUtils;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class XiaoMiNewBeiFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private Disposable requestStateDisposable;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // The layout is inflated only on the first call, and the cached view is detached from
            // any earlier parent before it is returned.
            rootView = inflater.inflate(R.layout.fragment_vivo_new_bei, container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Runs on every view creation, so the button gets this fragment as its listener again
        // after the view is re-created.
        initListener();
        return rootView;
    }

    private void initListener() {
        rootView.findViewById(R.id.btn_apply).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_apply) {
            String userPhone = SPUtils.getString("phone", "", getActivity());
            // With no stored phone the tap does nothing.
            if (!TextUtils.isEmpty(userPhone)) {
                if ("10000000001".equalsIgnoreCase(userPhone) || "10000000002".equalsIgnoreCase(userPhone)) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("web_url", "https://loan-web.example:39485/JK/#/");
                    intent.putExtra("hide_phone_tip", true);
                    intent.putExtra("title", "借款");
                    startActivity(intent);
                } else {
                    // function_num 10 is saved to preferences before the state request starts, so
                    // it is already stored when the chosen screen opens.
                    SPUtils.putInt("function_num", 10, getActivity());
                    go8W();
                }
            }
        }
    }

    /**
     * Routes by server state. If is_ocr is not "1", ShenfenAct opens. Otherwise renstatus "1"
     * opens SUccesStateAct, "4" opens QbxyActivity, and any other value opens StateAct3. Results
     * with a code other than 1 are ignored; errors show a network message.
     */
    private void go8W() {
        // A failed request, or a response that is not valid JSON, reaches the error handler and
        // shows the network message.
        requestStateDisposable = ApiRequestUtils.requestState()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(result -> {
                    JSONObject jsonRoot = new JSONObject(result);
                    int code = JsonUtils.parseResultCode(result);
                    String msg = JsonUtils.parseJsonString(jsonRoot, "msg");
                    if (code == 1) {
                        JSONObject data = JsonUtils.parseJsonObject(jsonRoot, "data");
                        String renStatus = JsonUtils.parseJsonString(data, "renstatus");
                        String isOcr = JsonUtils.parseJsonString(data, "is_ocr");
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
    public void onDestroy() {
        super.onDestroy();
        // Disposing here stops a late response from starting an activity after the fragment is
        // destroyed.
        SubscribeUtils.disposable(requestStateDisposable);
    }
}
