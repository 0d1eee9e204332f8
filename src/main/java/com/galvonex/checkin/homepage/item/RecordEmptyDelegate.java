/*
 * Binds the empty-state check-in row for items of type 0. It shows the point name, or hides it on
 * a no-work day, above a time description from CheckinSignHelper. Taps on the name go to the
 * adapter's action listener as a share request.
 */
package com.galvonex.checkin.homepage.item;

import android.view.View;

import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.data.CheckinSignFinalData;
import com.galvonex.checkin.homepage.CheckinRecordAdapterV1;
import com.galvonex.checkin.geo.CheckinSignHelper;
import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

public class RecordEmptyDelegate implements ItemViewDelegate<CheckinSignFinalData> {
    private CheckinRecordAdapterV1.ItemActionListener listener;

    public RecordEmptyDelegate(CheckinRecordAdapterV1.ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.checkin_record_empty_item;
    }

    @Override
    public void convert(final ViewHolder holder, final CheckinSignFinalData data, final int position) {
        // On a no-work day the title is hidden; otherwise it shows the name cut by
        // trimAfterParenthesis. Both branches set visibility because the holder may be recycled
        // from the other case.
        if(data.isNoWork()){
            holder.setVisible(R.id.tv_point_title, false);
        }else{
            holder.setVisible(R.id.tv_point_title, true);
            holder.setText(R.id.tv_point_title, CheckinSignHelper.trimAfterParenthesis(data.getName()));
        }
        holder.setText(R.id.tv_desc, CheckinSignHelper.getTimeDescription(data));
        bindPointClick(holder, data, position);
    }

    /**
     * A null listener makes taps do nothing; otherwise the listener gets the position and data
     * captured at bind time plus the title view.
     */
    private void bindPointClick(final ViewHolder holder,final CheckinSignFinalData data, final int position){
        holder.setOnClickListener(R.id.tv_point_title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShareItem(position, holder.getView(R.id.tv_point_title), data);
                }
            }
        });
    }

    @Override
    public boolean isForViewType(CheckinSignFinalData item, int position) {
        return item.getType() == 0;
    }
}
