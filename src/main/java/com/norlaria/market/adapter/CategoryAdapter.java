/*
 * Binds ProductInfo items to rows of a BaseQuickAdapter list that uses the layout passed in. Each
 * row shows the name, credit range and daily rate as text. It loads a rounded thumbnail through
 * Glide and registers the apply button, so clicks reach the adapter's child-click listener.
 */
package com.norlaria.market.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chaychan.library.UIUtils;
import com.norlaria.market.R;
import com.norlaria.market.bean.ProductInfo;

import java.util.List;

public class CategoryAdapter extends BaseQuickAdapter<ProductInfo, BaseViewHolder> {

    private Context mContext;

    public CategoryAdapter(Context context, int layoutResId, @Nullable List<ProductInfo> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductInfo item) {
        helper.setText(R.id.tv_product_name, item.getTitle());
        helper.setText(R.id.tv_edu_price, item.getEdufanwei());
        // The rate is shown as given, with a label in front and a percent sign after it: a lilu of
        // "0.05" shows 日利率0.05%, and a null value would print "null".
        helper.setText(R.id.tv_lilv, "日利率" + item.getLilu() + "%");

        ImageView ivProduct = helper.getView(R.id.iv_product);
        // The corner radius is 5 dp converted to pixels for this device, so the corners look the
        // same size at every screen density.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(UIUtils.dip2Px(mContext, 5)));
        Glide.with(mContext).load(item.getThumb()).apply(requestOptions).into(ivProduct);

        // Only registers btn_apply; what the click does is up to the OnItemChildClickListener the
        // owner sets.
        helper.addOnClickListener(R.id.btn_apply);
    }
}
