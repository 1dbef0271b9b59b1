/*
 * Binds MainBean items to image-only welfare cells, loading image_url through Glide into
 * iv_welfare with full disk caching and center-crop.
 */
package com.norlaria.market.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norlaria.market.R;
import com.norlaria.market.bean.main.MainBean;

import java.util.List;

public class WelfareAdapter extends BaseQuickAdapter<MainBean, BaseViewHolder> {
    public WelfareAdapter(int layoutResId, @Nullable List<MainBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainBean item) {
        // Built on each bind; DiskCacheStrategy.ALL keeps both the original and the transformed
        // image on disk for later loads of the same URL.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop();

        // mContext is the field inherited from BaseQuickAdapter, and Glide.with scopes the request
        // to that context.
        ImageView imageView = helper.getView(R.id.iv_welfare);
        Glide.with(mContext)
                .asBitmap()
                .load(item.getImage_url())
                .apply(options)
                .into(imageView);
    }
}
