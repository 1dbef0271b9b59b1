package com.norlaria.market.view;

import androidx.fragment.app.DialogFragment;

import com.norlaria.market.bean.PopupBean;

public class PopupAdvertiseFragment extends DialogFragment {

    private final PopupBean popupBean;

    public PopupAdvertiseFragment(PopupBean popupBean) {
        this.popupBean = popupBean;
    }
}
