/*
 * Binds MainBean items to list cells that hold only an image, loaded from image_url into
 * iv_category with Glide. No text or click wiring is done here, so the row layout and any item
 * click listener set on the adapter decide the rest.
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

public class NewCategoryAdapter extends BaseQuickAdapter<MainBean, BaseViewHolder> {
    public NewCategoryAdapter(int layoutResId, @Nullable List<MainBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainBean item) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop();

        ImageView imageView = helper.getView(R.id.iv_category);
        // mContext is not declared in this class; it is the field inherited from BaseQuickAdapter.
        Glide.with(mContext)
                .asBitmap()
                .load(item.getImage_url())
                .apply(options)
                .into(imageView);
    }
}
