/*
 * Shows a non-cancelable prompt with a cancel button and an optional more button, and reports the
 * choice as EventBus string events. Cancel posts "cancel"; more fires a count request, then posts
 * "show" followed by "cancel". Both paths dismiss the dialog. A true value passed to the
 * constructor hides the more button.
 */
package com.norlaria.market.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.norlaria.market.R;
import com.norlaria.market.utils.ApiRequestUtils;
import com.norlaria.market.utils.SubscribeUtils;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

public class CreditDialogFragment extends DialogFragment implements View.OnClickListener {
    private View dialogView;
    /**
     * Set only through the one-argument constructor; it stays false otherwise.
     */
    private boolean mIsHideMore;
    private Disposable countMoreDispose;

    public CreditDialogFragment(){}

    public CreditDialogFragment(boolean mIsHideMore){
        this.mIsHideMore = mIsHideMore;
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
        dialogView = inflater.inflate(R.layout.dialog_credit, container);
        // GONE takes the button out of the layout, so it cannot be tapped, even though
        // initListener still attaches the listener.
        if(mIsHideMore){
            dialogView.findViewById(R.id.btn_more).setVisibility(View.GONE);
        }
        initListener();
        return dialogView;
    }

    private void initListener(){
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        dialogView.findViewById(R.id.btn_more).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_cancel:
                EventBus.getDefault().post("cancel");
                dismiss();
                break;
            case R.id.btn_more:
                countMore();
                // The two events are posted in this order, "show" before "cancel", and the dismiss
                // comes after both.
                EventBus.getDefault().post("show");
                EventBus.getDefault().post("cancel");
                dismiss();
                break;
        }
    }

    private void countMore(){
        // Both callbacks are empty, so the response and any error are ignored and the count is
        // sent without waiting for or reporting its result.
        countMoreDispose = ApiRequestUtils.requestCountMore().
                compose(SubscribeUtils.switchSchedulers()).
                subscribe(result ->{

                },e ->{

                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The count request is left to complete: the dialog is dismissed right after it starts,
        // and its empty callbacks hold nothing of the dialog.
    }
}
