/*
 * Shows announcement descriptions as text slides in a banner carousel. The banner library calls
 * onCreateHolder to inflate item_announcement_banner and cache its tv_tip view in a holder, then
 * calls onBindView for each slide to fill that view from the matching AnnouncementBean.
 */
package com.norlaria.market.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norlaria.market.R;
import com.norlaria.market.bean.AnnouncementList;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class AnnouncementAdapter extends BannerAdapter<AnnouncementList.AnnouncementBean, AnnouncementAdapter.BannerViewHolder> {
    /**
     * Held for the adapter's whole life and used here only to get the LayoutInflater for slide
     * views.
     */
    private Context mContext;

    public AnnouncementAdapter(List<AnnouncementList.AnnouncementBean> list, Context context) {
        super(list);
        mContext = context;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the banner's RecyclerView adds the view itself; passing
        // parent still lets the layout root's params apply.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_announcement_banner, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindView(BannerViewHolder holder, AnnouncementList.AnnouncementBean data, int position, int size) {
        // A null item or empty description clears the text, so a recycled holder never shows
        // another slide's text.
        if (data != null && !TextUtils.isEmpty(data.getDescription())) {
            holder.tvTip.setText(data.getDescription());
        } else {
            holder.tvTip.setText("");
        }
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder, so binding a slide does not search the view tree again.
         */
        TextView tvTip;

        public BannerViewHolder(@NonNull View view) {
            super(view);
            tvTip = view.findViewById(R.id.tv_tip);
        }
    }
}
