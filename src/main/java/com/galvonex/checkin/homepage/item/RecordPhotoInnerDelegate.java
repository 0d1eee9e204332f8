/*
 * Binds check-in records of type 3 into the shared inner record layout. The feature is labelled
 * through the photo tag template with the inner check-in type string, then the shared inherited
 * binder steps run.
 */
package com.galvonex.checkin.homepage.item;

import android.content.Context;

import com.melvenix.android.util.AppUtils;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.data.CheckinSignFinalData;
import com.galvonex.checkin.homepage.CheckinRecordAdapterV1;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class RecordPhotoInnerDelegate extends CheckinRecordBinder<CheckinSignFinalData> {

    public RecordPhotoInnerDelegate(Context context, List<CheckinSignFinalData> datas, CheckinRecordAdapterV1.ItemActionListener itemActionListener) {
        super(context, datas, itemActionListener);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.checkin_record_inner_item_v2;
    }

    @Override
    public void convert(ViewHolder holder, CheckinSignFinalData data, int position) {
        // The photo template takes two arguments in order, the type label first and the feature
        // second. The outer-photo delegate uses the same template with the outer label, so only
        // that first argument tells the two row texts apart.
        String feature = String.format(AppUtils.getString2(R.string.checkin_homepage_photo_item_tag), AppUtils.getString2(R.string.checkin_type_inner), data.getFeature());
        super.bindContent(holder, data.getName(), data.getTime(), feature);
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
        // Claims only type 3 items.
        return item.getType() == 3;
    }
}
