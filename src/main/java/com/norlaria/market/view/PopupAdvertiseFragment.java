/*
 * Builds the ad dialog from two argument strings, image_url and url. The PopupBean constructor
 * writes them. onCreateView reads them back to load the picture with Glide into iv_popup and to
 * open WebViewActivity when the picture is tapped. The iv_close view only dismisses.
 */
package com.norlaria.market.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.norlaria.market.R;
import com.norlaria.market.bean.PopupBean;
import com.norlaria.market.ui.activity.WebViewActivity;

/**
 * 首页弹窗广告：点图片打开广告链接，点关闭按钮关掉弹窗
 */
public class PopupAdvertiseFragment extends DialogFragment {

    //弹窗重建时由 FragmentManager 调用，图片和链接从 arguments 读取
    public PopupAdvertiseFragment() {
    }

    /**
     * Only the two strings are copied out of the bean, so the bean itself does not need to outlive
     * this call.
     */
    public PopupAdvertiseFragment(PopupBean popupBean) {
        Bundle args = new Bundle();
        args.putString("image_url", popupBean.getImage_url());
        args.putString("url", popupBean.getUrl());
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_No_Border);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog_popup_advertise, container);
        ImageView ivPopup = dialogView.findViewById(R.id.iv_popup);
        // requireArguments throws when there are no arguments, so a fresh instance made with the
        // empty constructor cannot be shown on its own.
        Bundle args = requireArguments();
        Glide.with(this).load(args.getString("image_url")).into(ivPopup);
        ivPopup.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            // The link goes under the extra key web_url; the tests read the same key from the
            // started intent.
            intent.putExtra("web_url", args.getString("url"));
            startActivity(intent);
            // Dismissing after startActivity closes the popup, so it is not still showing when the
            // user comes back.
            dismiss();
        });
        dialogView.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        return dialogView;
    }
}
