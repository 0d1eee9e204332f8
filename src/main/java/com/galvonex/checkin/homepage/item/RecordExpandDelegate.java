/*
 * Binds the expand row for items of type 8. Its only behaviour is that tapping tv_expand calls the
 * adapter listener's onReset; the item data is not read.
 */
package com.galvonex.checkin.homepage.item;

import android.view.View;

import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.data.CheckinSignFinalData;
import com.galvonex.checkin.homepage.CheckinRecordAdapterV1;
import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

public class RecordExpandDelegate implements ItemViewDelegate<CheckinSignFinalData> {
    private CheckinRecordAdapterV1.ItemActionListener listener;

    public RecordExpandDelegate(CheckinRecordAdapterV1.ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.checkin_record_expand_item;
    }

    @Override
    public void convert(final ViewHolder holder, final CheckinSignFinalData data, final int position) {
        // The listener is checked when the tap happens, and a null listener leaves the tap without
        // effect.
        holder.setOnClickListener(R.id.tv_expand, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    @Override
    public boolean isForViewType(CheckinSignFinalData item, int position) {
        return item.getType() == 8;
    }
}
