/*
 * Shows MainBean images as slides in a banner carousel, each slide being a code-built ImageView
 * that fills the banner. onCreateHolder sets the scale type and background once per view.
 * onBindView loads the item's image_url through Glide for each position.
 */
package com.norlaria.market.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.norlaria.market.R;
import com.norlaria.market.bean.main.MainBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class MainBannerAdapter extends BannerAdapter<MainBean, MainBannerAdapter.BannerViewHolder> {

    private Context mContext;

    public MainBannerAdapter(List<MainBean> mDatas, Context context) {
        super(mDatas);
        mContext = context;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches the picture to the slide's exact size, so images of another aspect
        // ratio appear distorted rather than cropped.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The background is drawn behind the loaded image, so it shows before the load finishes
        // and wherever the image is transparent.
        imageView.setBackground(mContext.getDrawable(R.drawable.btn_main_banner));
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, MainBean data, int position, int size) {
        Glide.with(mContext).load(data.getImage_url()).into(holder.imageView);
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BannerViewHolder(@NonNull ImageView view) {
            super(view);
            this.imageView = view;
        }
    }
}
