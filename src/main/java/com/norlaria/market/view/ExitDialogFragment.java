/*
 * Shows a non-cancelable confirmation with two buttons. Continue only dismisses the dialog, while
 * cancel posts the "web_cancel" event through EventBus and does not dismiss the dialog here.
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

import org.greenrobot.eventbus.EventBus;

public class ExitDialogFragment extends DialogFragment implements View.OnClickListener{

    private View dialogView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle is called in onCreate because it must run before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_No_Border);
        setCancelable(false);//点击空白处不会取消
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dialogView = inflater.inflate(R.layout.dialog_exit, container);
        initListener();
        return dialogView;
    }

    private void initListener(){
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        dialogView.findViewById(R.id.btn_continue).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps from any other view fall through the switch with no effect.
        switch (v.getId()){
            case R.id.btn_cancel:
                EventBus.getDefault().post("web_cancel");
                break;
            case R.id.btn_continue:
                dismiss();
                break;
        }
    }
}
