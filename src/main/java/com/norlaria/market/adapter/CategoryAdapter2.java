/*
 * Binds CreditFunctionBean items to category tiles, each with a title and an image loaded through
 * Glide. The tile at layout position 0 gets text_color_CB for its title and every other tile gets
 * white, which sets the first entry apart.
 */
package com.norlaria.market.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norlaria.market.R;
import com.norlaria.market.bean.CreditFunctionBean;

import java.util.List;

public class CategoryAdapter2 extends BaseQuickAdapter<CreditFunctionBean, BaseViewHolder> {

    private Context mContext;

    public CategoryAdapter2(Context context, int layoutResId, @Nullable List<CreditFunctionBean> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, CreditFunctionBean item) {
        // Both branches set a color because holders are reused; without the else, a holder first
        // used for row 0 would keep that color when rebound to another row.
        if (helper.getLayoutPosition() == 0) {
            helper.setTextColor(R.id.tv_title, mContext.getResources().getColor(R.color.text_color_CB));
        } else {
            helper.setTextColor(R.id.tv_title, mContext.getResources().getColor(R.color.white));
        }
        helper.setText(R.id.tv_title, item.getName());
        // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk, and
        // centerCrop fills the tile at its aspect ratio, trimming the overflow.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop();
        ImageView imageView = helper.getView(R.id.iv_category);
        Glide.with(mContext)
                .asBitmap()
                .load(item.getThumb())
                .apply(options)
                .into(imageView);
    }
}
