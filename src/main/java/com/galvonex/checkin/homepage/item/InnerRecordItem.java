/*
 * Renders one check-in record row for records whose type is 6. convert builds a tag line from the
 * record's feature and feature detail, then hands the row to the inherited bind helpers for
 * content, sharing, offline state, expansion, photos, swipe, highlight, point title and update.
 * isForViewType decides whether this binder takes a record, and getItemViewLayoutId names the row
 * layout.
 */
package com.galvonex.checkin.homepage.item;

import android.content.Context;
import android.text.TextUtils;

import com.melvenix.android.util.AppUtils;
import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.data.CheckinSignFinalData;
import com.galvonex.checkin.homepage.CheckinRecordAdapterV1;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class InnerRecordItem extends CheckinRecordBinder<CheckinSignFinalData> {


    public InnerRecordItem(Context context, List<CheckinSignFinalData> data, CheckinRecordAdapterV1.ItemActionListener itemActionListener) {
        super(context, data, itemActionListener);
    }

    @Override
    public void convert(ViewHolder holder, CheckinSignFinalData checkinSignFinalData, int pos) {
        String groupName = checkinSignFinalData.getFeature();
        String orderId = checkinSignFinalData.getFeatureDetail();
        // An empty feature detail selects the one-slot template filled with the feature alone;
        // otherwise the two-slot template gets feature then detail, so feature "A" with detail "7"
        // fills both slots.
        String tag;
        if (TextUtils.isEmpty(orderId)) {
            tag = String.format(AppUtils.getString2(R.string.checkin_homepage_outer_item_tag_1), groupName);
        } else {
            tag = String.format(AppUtils.getString2(R.string.checkin_homepage_outer_item_tag), groupName, orderId);
        }
        // Name, time and the tag go to bindContent; every later helper gets the same record, and
        // most also get the row position.
        bindContent(holder, checkinSignFinalData.getName(), checkinSignFinalData.getTime(), tag);
        bindShare(holder, checkinSignFinalData);
        bindOfflineStatus(holder, pos, checkinSignFinalData);
        bindExpand(holder, pos, checkinSignFinalData);
        bindPhotos(context, holder, checkinSignFinalData);
        bindSwipe(holder, pos, checkinSignFinalData);
        bindHighlight(holder, checkinSignFinalData);
        bindPointTitle(holder, pos, checkinSignFinalData);
        bindUpdate(holder, pos, checkinSignFinalData);
    }

    @Override
    public boolean isForViewType(CheckinSignFinalData checkinSignFinalData, int pos) {
        // Only type 6 is accepted here; any other type is rejected by this binder.
        return checkinSignFinalData.getType() == 6;
    }


    @Override
    public int getItemViewLayoutId() {
        return R.layout.checkin_record_inner_item_v2;
    }
}
