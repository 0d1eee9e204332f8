package com.galvonex.checkin.homepage.item;

import android.content.Context;

import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.data.CheckinSignFinalData;
import com.galvonex.checkin.homepage.CheckinRecordAdapterV1;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * Type 1 row. It passes the raw feature text to the shared binder unchanged.
 */
public class RecordFeatureDelegate extends CheckinRecordBinder<CheckinSignFinalData> {

    public RecordFeatureDelegate(Context context, List<CheckinSignFinalData> datas, CheckinRecordAdapterV1.ItemActionListener itemActionListener) {
        super(context, datas, itemActionListener);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.checkin_record_inner_item_v2;
    }

    @Override
    public void convert(ViewHolder holder, CheckinSignFinalData data, int position) {
        super.bindTexts(holder, data.getName(), data.getTime(), data.getFeature());
        super.bindState(holder, data);
        super.bindTimeline(holder, position, data);
        super.bindActions(holder, position, data);
        super.bindImages(context, holder, data);
        super.bindShare(holder, position, data);
        super.bindRemark(holder, data);
        super.bindItemClick(holder, position, data);
        super.bindFooter(holder, position, data);
    }

    @Override
    public boolean isForViewType(CheckinSignFinalData item, int position) {
        return item.getType() == 1;
    }
}
