/*
 * Binds check-in records to RecyclerView rows and keeps track of one highlighted row. Each bind
 * gives a row the selected theme when its position equals selectedPosition and records that
 * holder, so getSelectedViewHolder returns the highlighted holder that was bound last. Row taps go
 * to OnItemClickListener with the position and holder, and offline-icon taps go to
 * OnButtonClickListener with the record and position. Callers can move the highlight through
 * setSelectedPosition and setSelectedViewHolder.
 */
package com.aldemex.checkin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.checkin.viewholder.CheckInItemVH;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.data.CheckinSignFinalData;

import java.util.List;

public class CheckInAdapter extends RecyclerView.Adapter<CheckInItemVH> {
    private Context context;
    private List<CheckinSignFinalData> data;
    /**
     * Public and also settable through setSelectedPosition, but it only takes effect in
     * onBindViewHolder, so a changed value shows only once rows are bound again.
     */
    public int selectedPosition = 0; //选中的位置
    /**
     * Set whenever the row at selectedPosition is bound, or directly through
     * setSelectedViewHolder.
     */
    private CheckInItemVH selectedViewHolder;//选中的item的holder
    //item监听事件
    private OnItemClickListener itemClickListener;
    //离线上传按钮监听
    private OnButtonClickListener buttonClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        buttonClickListener = listener;
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }

    public void setSelectedViewHolder(CheckInItemVH viewHolder) {
        selectedViewHolder = viewHolder;
    }

    public CheckInAdapter(List<CheckinSignFinalData> datas, Context context) {
        this.data = datas;
        this.context = context;
    }

    @Override
    public CheckInItemVH onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_checkin, viewGroup, false);
        return new CheckInItemVH(view, context);
    }

    @Override
    public void onBindViewHolder(final CheckInItemVH holder, final int position) {
        // The position is captured at bind time and passed to both click handlers below, so a
        // handler reports the index its row had when it was last bound.
        holder.bindData(data.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, holder);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Both branches set the theme because holders are reused, so a holder last shown as
        // selected must be reset when it is bound to a different row.
        if (selectedPosition == position) {
            holder.setTheme(true);
            selectedViewHolder = holder;
        } else {
            holder.setTheme(false);
        }
        holder.offlineIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                buttonClickListener.onButtonClick(data.get(position), position);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return data != null ? data.size() : 0;
    }

    public void setData(List<CheckinSignFinalData> data) {
        this.data = data;
    }

    public CheckInItemVH getSelectedViewHolder() {
        return selectedViewHolder;
    }

    /**
     * A non-static inner abstract class, so any listener instance needs an enclosing
     * CheckInAdapter instance.
     */
    public abstract class OnItemClickListener {
        public abstract void onItemClick(int pos, CheckInItemVH holder);
    }

    public interface OnButtonClickListener {
        void onButtonClick(CheckinSignFinalData item, int pos);
    }
}
