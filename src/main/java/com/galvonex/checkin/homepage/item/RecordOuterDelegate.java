/*
 * Binds check-in records of type 2 into the shared inner record layout. The feature line is built
 * from the feature plus an optional detail, then the same inherited binder steps run as in the
 * other inner delegates.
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

public class RecordOuterDelegate extends CheckinRecordBinder<CheckinSignFinalData> {

    public RecordOuterDelegate(Context context, List<CheckinSignFinalData> datas, CheckinRecordAdapterV1.ItemActionListener itemActionListener) {
        super(context, datas, itemActionListener);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.checkin_record_inner_item_v2;
    }

    /**
     * Chooses between two resource templates. An empty or null detail uses the one-argument
     * template with only the feature; otherwise the two-argument template takes the feature and
     * then the detail. For example, feature "F" with detail "" fills only tag_1, while detail "D"
     * fills tag with "F" and "D".
     */
    private String buildFeatureText(CheckinSignFinalData signFinalData){
        String feature=signFinalData.getFeature();
        String featureDetail=signFinalData.getFeatureDetail();
        if(TextUtils.isEmpty(featureDetail)){
            return String.format(AppUtils.getString2(R.string.checkin_homepage_outer_item_tag_1), feature);
        }
        return String.format(AppUtils.getString2(R.string.checkin_homepage_outer_item_tag), feature,featureDetail);
    }

    @Override
    public void convert(ViewHolder holder, CheckinSignFinalData data, int position) {
        // Only the label text is specific to outer records; the binder steps that follow are the
        // same ones every inner-layout delegate runs, in the same order.
        String feature = buildFeatureText(data);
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
        // Claims only type 2 items.
        return item.getType() == 2;
    }
}
