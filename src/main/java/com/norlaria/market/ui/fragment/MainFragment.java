/*
 * Fragment with a single apply button. Each tap requests the user's status and routes on the
 * response: it shows a credit dialog and posts an EventBus string, opens the authentication
 * screen, or does nothing. Errors and non-success codes show a toast. The layout is inflated once
 * and reused, and the stored subscription is disposed in onDestroy.
 */
package com.norlaria.market.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlaria.market.R;
import com.norlaria.market.base.BaseFragment;
import com.norlaria.market.ui.activity.AuthenticationActivity;
import com.norlaria.market.utils.ApiRequestUtils;
import com.norlaria.market.utils.JsonUtils;
import com.norlaria.market.utils.SubscribeUtils;
import com.norlaria.market.utils.ToastUtils;
import com.norlaria.market.view.CreditDialogFragment;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MainFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private Disposable dispose;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same reuse pattern as the home fragment: inflate once, then detach the cached view from
        // any previous parent before returning it.
        if(rootView == null){
            rootView=inflater.inflate(R.layout.fragment_main,container,false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        initView();
        initListener();
        return rootView;
    }

    private void initListener() {
        rootView.findViewById(R.id.iv_apply).setOnClickListener(this);
    }

    private void initView() {

    }

    @Override
    public void onClick(View v) {
        // Every tap starts a new request and overwrites dispose, so onDestroy disposes only the
        // handle stored last.
        if (v.getId() == R.id.iv_apply) {
            //  请求网络获取用户状态
            dispose = ApiRequestUtils.requestUserStatus()
                    .compose(SubscribeUtils.switchSchedulers())
                    .subscribe(result -> {
                        JSONObject jsonObject = new JSONObject(result);
                        int resultCode = JsonUtils.parseResultCode(result);
                        if (resultCode == 1) {
                            JSONObject jsonObjectData = JsonUtils.parseJsonObject(jsonObject, "data");
                            String hmd = JsonUtils.parseJsonString(jsonObjectData, "hmd");
                            // When hmd is "1", the dialog gets true only when hmd_kg is "2". The
                            // event is "blacklistUser1" when hmd_kg is "1" and "blacklistUser2"
                            // for any other value, including "2" or an empty field.
                            if ("1".equals(hmd)) {
                                String hmdKg = JsonUtils.parseJsonString(jsonObjectData, "hmd_kg");
                                CreditDialogFragment dialogFragment = new CreditDialogFragment("2".equals(hmdKg));
                                dialogFragment.show(getActivity().getSupportFragmentManager(), "CreditDialogFragment");
                                if ("1".equals(hmdKg)) {
                                    EventBus.getDefault().post("blacklistUser1");
                                } else {
                                    EventBus.getDefault().post("blacklistUser2");
                                }

                            } else if ("2".equals(hmd)) {
                                //没有在黑名单
                                startActivity(new Intent(getActivity(), AuthenticationActivity.class));
                            } else if ("3".equals(hmd)) {

                            }
                        } else {
                            // A reply with a result code other than 1 shows a generic error toast;
                            // a failed request shows the network-error toast instead.
                            ToastUtils.showToastMessage(getActivity(), "请求出错");
                        }

                    }, throwable -> {
                        ToastUtils.showToastMessage(getActivity(), "网络异常，请稍后重试");
                    });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SubscribeUtils.disposable(dispose);
    }
}
