/*
 * Shows NoticeBean entries as text slides in a banner carousel, each with a tip line and a price.
 * onCreateHolder inflates item_notice_banner, and the holder caches both TextViews. onBindView
 * copies the item's tip and price into them for each position.
 */
package com.norlaria.market.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norlaria.market.R;
import com.norlaria.market.bean.NoticeBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class NoticeBannerAdapter extends BannerAdapter<NoticeBean, NoticeBannerAdapter.BannerViewHolder> {
    private Context mContext;

    public NoticeBannerAdapter(List<NoticeBean> list, Context context) {
        super(list);
        mContext = context;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflated with parent so the layout params apply, but not attached, because the banner's
        // RecyclerView adds the view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_notice_banner, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindView(BannerViewHolder holder, NoticeBean data, int position, int size) {
        // Every bind overwrites both fields, so a recycled holder shows only the current notice's
        // values.
        holder.tvTip.setText(data.getTip());
        holder.tvPrice.setText(data.getPrice());
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        TextView tvTip;
        TextView tvPrice;

        public BannerViewHolder(@NonNull View view) {
            super(view);
            tvTip = view.findViewById(R.id.tv_tip);
            tvPrice = view.findViewById(R.id.tv_price);
        }
    }
}
