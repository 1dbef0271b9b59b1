/*
 * Binds ProductInfo items to product rows showing the name, credit range, interest rate, loan
 * count and service phone, plus a rounded Glide thumbnail. Each bind picks a random decorative
 * icon for iv_type and shows iv_one only on the row at adapter position 0. The apply button is
 * registered for child-click callbacks.
 */
package com.norlaria.market.adapter;

import android.text.TextUtils;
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

public class ProductAdapter extends BaseQuickAdapter<ProductInfo, BaseViewHolder> {


    /**
     * Icon pool for iv_type; its length sets the range of the random index below, so adding or
     * removing entries needs no other change.
     */
    private int[] drawableList = new int[]{
            R.mipmap.icon_credit_one,
            R.mipmap.icon_credit_two,
            R.mipmap.icon_credit_three,
            R.mipmap.icon_credit_four,
            R.mipmap.icon_credit_five,
            R.mipmap.icon_credit_six,
            R.mipmap.icon_credit_seven,
            R.mipmap.icon_credit_eight,
    };

    public ProductAdapter(int layoutResId, @Nullable List<ProductInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductInfo item) {
        helper.setText(R.id.tv_product_name, item.getTitle());
        helper.setText(R.id.tv_edu_price, item.getEdufanwei());
        helper.setText(R.id.tv_interest_rate, item.getLilu());
        helper.setText(R.id.tv_num, "已有" + item.getDqfksl() + "人放款");
        // An empty or null phone falls back to 暂无, so the label never ends with a blank value.
        helper.setText(R.id.tv_phone, "客服电话：" + (TextUtils.isEmpty(item.getCustomer_phone()) ? "暂无" : item.getCustomer_phone()));
        // Set on every bind, so a recycled holder moved away from position 0 hides the marker
        // again.
        helper.setVisible(R.id.iv_one, helper.getAdapterPosition() == 0 ? true : false);

        // Math.random returns 0 up to just under 1, so with 8 icons the index runs from 0 to 7.
        // For example, r = 0.99 gives 7.92, which truncates to 7, and the index never reaches 8. A
        // new pick is made on every bind, so a row's icon can change when it is rebound.
        double r = Math.random();
        int drawableId = drawableList[(int) (r * drawableList.length)];
        helper.setImageDrawable(R.id.iv_type, mContext.getDrawable(drawableId));

        ImageView ivProduct = helper.getView(R.id.iv_product);
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(UIUtils.dip2Px(mContext, 5)));
        Glide.with(mContext).load(item.getThumb()).apply(requestOptions).into(ivProduct);

        helper.addOnClickListener(R.id.btn_apply);
    }
}
