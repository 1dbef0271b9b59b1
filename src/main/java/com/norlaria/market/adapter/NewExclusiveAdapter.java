/*
 * Binds NewExclusive items to rows with a title, a credit range and a round thumbnail. Each row's
 * btn_exclusive is registered for the adapter's child-click callback.
 */
package com.norlaria.market.adapter;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norlaria.market.R;
import com.norlaria.market.bean.NewExclusive;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class NewExclusiveAdapter extends BaseQuickAdapter<NewExclusive, BaseViewHolder> {
    public NewExclusiveAdapter(int layoutResId, @Nullable List<NewExclusive> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewExclusive item) {
        helper.setText(R.id.tv_new_exclusive, item.getTitle());
        helper.setText(R.id.tv_edu_price, item.getEdufanwei());

        CircleImageView ivNewExclusive = helper.getView(R.id.iv_new_exclusive);
        // circleCropTransform crops the bitmap itself to a circle before it reaches the
        // CircleImageView, which also draws its content as a circle.
        RequestOptions requestOptions = RequestOptions.circleCropTransform();
        Glide.with(mContext).load(item.getThumb()).apply(requestOptions).into(ivNewExclusive);

        // Taps on btn_exclusive go to the OnItemChildClickListener set on the adapter, along with
        // this row's position.
        helper.addOnClickListener(R.id.btn_exclusive);
    }
}
