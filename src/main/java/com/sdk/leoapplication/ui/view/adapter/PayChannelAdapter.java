/*
 * Adapter for a RecyclerView list of payment channels where a tap selects one row and clears the
 * rest. The constructor marks the preselected index. A tap rewrites every bean's flag through
 * updateSelectInfo, rebinds the whole list with notifyDataSetChanged, then reports the tapped bean
 * and position to the listener. Selection lives in the beans themselves, so it is shared with
 * whoever passed in the list.
 */
package com.sdk.leoapplication.ui.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sdk.leoapplication.model.bean.PayChannelBean;
import com.sdk.leoapplication.util.ResourcesUtil;

import java.util.List;

/**
 * 充值渠道适配器
 */
public class PayChannelAdapter extends RecyclerView.Adapter<PayChannelAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Not copied; select flags written here show up in the caller's list.
     */
    private List<PayChannelBean> mPayChannelBeanList;
    private PayChannelItemClickListener listener;

    /**
     * selected must be a valid index into the list, or get throws IndexOutOfBoundsException; flags
     * already set on other beans are left as they are.
     */
    public PayChannelAdapter(Context context, List<PayChannelBean> payChannelBeanList, int selected) {
        mContext = context;
        mPayChannelBeanList = payChannelBeanList;
        payChannelBeanList.get(selected).setSelect(true);
    }

    public void setPayChannelItemClickListener(PayChannelItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Layout and view ids are resolved by name at runtime through ResourcesUtil.
        View view = LayoutInflater.from(mContext).inflate(ResourcesUtil.getLayoutId(mContext, "zr_layout_item_pay_channel"), parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        if (mPayChannelBeanList != null && mPayChannelBeanList.size() != 0) {
            final PayChannelBean bean = mPayChannelBeanList.get(position);
            Glide.with(mContext).load(bean.getIco_url()).into(holder.ivChannelImg);
            holder.tvChannelName.setText(bean.getName());
            // Reapplied on every bind because holders are recycled and would otherwise keep a
            // previous row's state.
            holder.rbSelectChannel.setSelected(bean.isSelect());
            // Only the last row hides its divider; with 3 channels, positions 0 and 1 show it and
            // 2 does not.
            if (position == mPayChannelBeanList.size() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            holder.mCLParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flags change before notifyDataSetChanged so the rebind shows the new
                    // selection, and before the listener is called.
                    updateSelectInfo(position);
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onItemClickListener(bean, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mPayChannelBeanList == null ? 0 : mPayChannelBeanList.size();
    }

    /**
     * Every other row is cleared. The tapped row is selected, also when it already was.
     */
    private void updateSelectInfo(int position) {
        // With three channels and position 1, flags end as false, true, false.
        for (int i = 0; i < mPayChannelBeanList.size(); i++) {
            PayChannelBean bean = mPayChannelBeanList.get(i);
            if (position != i) {
                bean.setSelect(false);
            } else {
                bean.setSelect(true);
            }
        }
    }

    /**
     * Inner class so it can reach mContext for the name-based id lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout mCLParent;
        private ImageView ivChannelImg;
        private TextView tvChannelName;
        private RadioButton rbSelectChannel;
        private View divider;

        public MyViewHolder(View itemView) {
            super(itemView);
            mCLParent = itemView.findViewById(ResourcesUtil.getViewId(mContext, "payItemLayout"));
            ivChannelImg = itemView.findViewById(ResourcesUtil.getViewId(mContext, "iv_pay_channel_img"));
            tvChannelName = itemView.findViewById(ResourcesUtil.getViewId(mContext, "tv_pay_channel_name"));
            rbSelectChannel = itemView.findViewById(ResourcesUtil.getViewId(mContext, "rb_select_channel"));
            divider = itemView.findViewById(ResourcesUtil.getViewId(mContext, "divider"));
        }
    }

    public interface PayChannelItemClickListener {
        void onItemClickListener(PayChannelBean bean, int position);
    }
}
