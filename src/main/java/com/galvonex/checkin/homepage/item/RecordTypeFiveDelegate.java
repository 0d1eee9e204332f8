/*
 * Binds check-in records of type 5 into the shared inner record layout exactly as the type 1
 * delegate does, with the raw feature text and the same inherited binder steps. Only the claimed
 * type differs.
 */
package com.galvonex.checkin.homepage.item;

import android.content.Context;

import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.data.CheckinSignFinalData;
import com.galvonex.checkin.homepage.CheckinRecordAdapterV1;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class RecordTypeFiveDelegate extends CheckinRecordBinder<CheckinSignFinalData> {

    public RecordTypeFiveDelegate(Context context, List<CheckinSignFinalData> datas, CheckinRecordAdapterV1.ItemActionListener itemActionListener) {
        super(context, datas, itemActionListener);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.checkin_record_inner_item_v2;
    }

    @Override
    public void convert(ViewHolder holder, CheckinSignFinalData data, int position) {
        // No template is applied, so the feature string is shown as stored on the record.
        super.bindContent(holder, data.getName(), data.getTime(), data.getFeature());
        super.bindHighlight(holder, data);
        super.bindPointTitle(holder, position, data);
        super.bindSwipe(holder, position, data);
        super.bindPhotos(context, holder, data);
        super.bindShare(holder, data);
        super.bindOfflineStatus(holder, position, data);
        super.bindExpand(holder, position, data);
        super.bindUpdate(holder, position, data);
    }

    @Override
    public boolean isForViewType(CheckinSignFinalData item, int position) {
        // Claims only type 5 items; apart from that, a row binds the same way as a type 1 row.
        return item.getType() == 5;
    }
}
