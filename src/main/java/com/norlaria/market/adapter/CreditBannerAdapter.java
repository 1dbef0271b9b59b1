/*
 * Shows BannerBean thumbnails as full-size image slides in a banner carousel. onCreateHolder
 * builds a bare ImageView in code with no layout file, and the holder only wraps it. onBindView
 * loads each slide's thumb URL into that view through Glide.
 */
package com.norlaria.market.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norlaria.market.bean.BannerBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class CreditBannerAdapter extends BannerAdapter<BannerBean, CreditBannerAdapter.BannerViewHolder> {

    private Context mContext;

    public CreditBannerAdapter(List<BannerBean> mDatas, Context context) {
        super(mDatas);
        mContext = context;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // CENTER_CROP scales the picture to cover the whole slide at its aspect ratio and trims
        // whatever overflows.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, BannerBean data, int position, int size) {
        // Loading into the same view again replaces the view's earlier Glide request, so a
        // recycled holder does not show a previous slide's image once the new load lands.
        Glide.with(mContext).load(data.getThumb()).into(holder.imageView);
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerViewHolder(@NonNull ImageView view) {
            super(view);
            this.imageView = view;
        }
    }
}
