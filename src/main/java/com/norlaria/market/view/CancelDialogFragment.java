/*
 * Shows a non-cancelable account-closing prompt with a dismiss button and a button that sends a
 * logout request through SubscribeUtils.switchSchedulers. The request's callback shows a toast. On
 * result code 1 it also removes the stored token and phone values and posts the "exit" event
 * through EventBus. One Disposable field ties the request to the fragment: each new tap replaces
 * it, and onDestroy disposes it.
 */
package com.norlaria.market.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.norlaria.market.R;
import com.norlaria.market.utils.ApiRequestUtils;
import com.norlaria.market.utils.JsonUtils;
import com.norlaria.market.utils.SPUtils;
import com.norlaria.market.utils.SubscribeUtils;
import com.norlaria.market.utils.ToastUtils;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class CancelDialogFragment extends DialogFragment implements View.OnClickListener{
    /**
     * Used by the callback for toasts and preference removal. onAttach refreshes it, so after a
     * recreation it refers to the new host.
     */
    private Context mContext;
    private View dialogView;
    /**
     * Holds the latest logout request, or null before the first tap.
     */
    private Disposable logoutDisposable;

    /**
     * The context is held for toasts and preferences inside the async callback, which can run
     * after the dialog is gone. A recreated dialog is built with no arguments and takes its host in
     * onAttach.
     */
    public CancelDialogFragment(Context context) {
        this.mContext = context;
    }

    /**
     * Fragments need this no-argument form so the system can recreate them.
     */
    public CancelDialogFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_No_Border);
        setCancelable(false);//点击空白处不会取消
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dialogView = inflater.inflate(R.layout.dialog_setting_cancel, container);
        initListener();
        return dialogView;
    }

    private void initListener(){
        dialogView.findViewById(R.id.btn_know).setOnClickListener(this);
        dialogView.findViewById(R.id.btn_logout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_know:
                dismiss();
                break;
            case R.id.btn_logout:
                // The dialog stays open while the request runs; success is signalled only through
                // the "exit" event. A pending earlier request is disposed first.
                SubscribeUtils.disposable(logoutDisposable);
                logoutDisposable = ApiRequestUtils.requestLogout().
                        compose(SubscribeUtils.switchSchedulers()).
                        subscribe(result -> {
                            int resultcode = JsonUtils.parseResultCode(result);
                            // Only code 1 counts as success. Any other code, and any error, gives
                            // the failure toast and leaves the stored values in place.
                            if(resultcode == 1){
                                ToastUtils.showToastMessage(mContext, "注销成功");
                                SPUtils.remove("token", mContext);
                                SPUtils.remove("phone", mContext);
                                // Posted after both values are removed, so receivers already see
                                // the logged-out state.
                                EventBus.getDefault().post("exit");
                            } else {
                                ToastUtils.showToastMessage(mContext, "注销失败");
                            }
                        },e ->{
                            ToastUtils.showToastMessage(mContext, "注销失败");
                        });
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here drops a result that has not yet arrived, so the callback does not run
        // after the fragment is destroyed.
        SubscribeUtils.disposable(logoutDisposable);
    }
}
