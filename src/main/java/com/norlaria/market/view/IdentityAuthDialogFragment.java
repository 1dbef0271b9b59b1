/*
 * Shows the dialog_identity_auth layout as a dialog in the Dialog_No_Border style, and its
 * btn_know button dismisses it.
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

/**
 * 实名认证说明：告诉用户为什么需要身份信息，点按钮关闭。
 */
public class IdentityAuthDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here in onCreate, before the dialog is built; calling it after the
        // dialog exists would not restyle it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_No_Border);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the fragment is shown as a dialog the container is null, so inflate returns the
        // layout's own root, which is then used as the dialog content.
        View dialogView = inflater.inflate(R.layout.dialog_identity_auth, container);
        dialogView.findViewById(R.id.btn_know).setOnClickListener(v -> dismiss());
        return dialogView;
    }
}
