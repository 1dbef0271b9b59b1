/*
 * Turns a list of trial-info entries into rows that show a period count and the first repayment
 * amount. The row whose index equals thisPosition is highlighted. setList replaces the data and
 * rebinds every row. setThisPosition only stores the index, so the new highlight shows after the
 * next bind. Row clicks pass the row position to the registered listener, if one is set.
 */
package com.norlaria.market.ui.activity;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlaria.market.OnItemClickListener;
import com.norlaria.market.R;

import java.util.List;

public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {
    private List<JieKuanBean.ResultBean.TrialInfoBean> tabBeans;
    private OnItemClickListener mListener = null;
    /**
     * Index of the highlighted row; it starts at 0, so the first row is highlighted until a caller
     * sets another index.
     */
    private int thisPosition;

    public int getthisPosition() {
        return thisPosition;
    }

    public void setThisPosition(int thisPosition) {
        this.thisPosition = thisPosition;
    }

    public MyRecyclerViewAdapter(){

    }

    public void setOnItemclickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public void setList(List<JieKuanBean.ResultBean.TrialInfoBean> mTabBeans) {
        this.tabBeans = mTabBeans;
        notifyDataSetChanged();
    }
    /**
     * 获取指定位置的数据
     */
    public JieKuanBean.ResultBean.TrialInfoBean getItem(int position) {
        // Returns null when the list is null or empty; any other position goes straight to
        // List.get.
        if (tabBeans != null && tabBeans.size() > 0) {
            return tabBeans.get(position);
        } else {
            return null;
        }
    }

    @Override
    public MyRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_item_fenqi, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyRecyclerViewAdapter.ViewHolder holder, final int position) {
        // The listener gets the position captured at this bind, not one looked up at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onItemClick(view, position);
                }
            }
        });
        // The label is the period count followed by the 期 suffix, e.g. 12 shows as "12期".
        holder.fenqishu.setText(tabBeans.get(position).getActualPeriod()+"期");
        // Each entry needs at least one repayment plan, because only the first plan's amount is
        // shown as the monthly payment.
        holder.meiyueq.setText("月供："+tabBeans.get(position).getRepayPlanList().get(0).getRepayMoney());

        // Both branches set the selected state and the text colours, because a recycled holder
        // keeps whatever its previous bind left.
        if (position == getthisPosition()){
            holder.fq_12.setSelected(true);
            holder.fenqishu.setTextColor(Color.parseColor("#FFFFFF"));
            holder.meiyueq.setTextColor(Color.parseColor("#FFFFFF"));
        }else {
            holder.fenqishu.setTextColor(Color.parseColor("#999999"));
            holder.meiyueq.setTextColor(Color.parseColor("#999999"));
            holder.fq_12.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setList is
        // called.
        return tabBeans == null ? 0 : tabBeans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout fq_12;
        TextView fenqishu,meiyueq;

        ViewHolder(View itemView) {
            super(itemView);
            fq_12=itemView.findViewById(R.id.fq_12);
            fenqishu =itemView.findViewById(R.id.fenqishu);
            meiyueq =itemView.findViewById(R.id.meiyueq);


        }
    }
}
