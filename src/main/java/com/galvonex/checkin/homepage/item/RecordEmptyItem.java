package com.galvonex.checkin.homepage.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.oldversion.SignRecordItem;

/**
 * Helper for the older list view that shows the empty-state block and hides the regular item
 * block.
 */
public class RecordEmptyItem extends CheckinRecordViewHelper {

    public View getEmptyView(Context context, View convertView, ViewGroup parent,int position, SignRecordItem item) {
        View mainView = obtainItemView(context, convertView, parent);
        RecordViewHolder viewHolder = getHolder(mainView);
        mainView.findViewById(R.id.ll_item_empty).setVisibility(View.VISIBLE);
        mainView.findViewById(R.id.ll_item).setVisibility(View.GONE);
        // The holder's text shows the extra text when it exists. A null item or empty extra
        // clears the text so a recycled view does not keep another record's text.
        if (item != null && !TextUtils.isEmpty(item.getExtra())) {
            viewHolder.textLine1.setText(item.getExtra());
        } else {
            viewHolder.textLine1.setText("");
        }
        return mainView;
    }
}
