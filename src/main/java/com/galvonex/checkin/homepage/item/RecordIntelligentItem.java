/*
 * Builds a legacy SignRecordItem row for intelligent check-ins with the shared view helper. It
 * shows the record block, fills the address and a tagged group name, and wires the share button
 * and row click. Unlike the attachment row, it binds no offline state or pictures.
 */
package com.galvonex.checkin.homepage.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.aldemex.melvenix.client.R;
import com.galvonex.checkin.oldversion.SignRecordItem;

public class RecordIntelligentItem extends CheckinRecordViewHelper {

    public View getIntelligentView(Context context, View convertView, ViewGroup parent, int position, SignRecordItem item) {
        View mainView = obtainItemView(context, convertView, parent);
        RecordViewHolder viewHolder = getHolder(mainView);

        resetItemViews(viewHolder);
        applyItemStyle(position, viewHolder);

        mainView.findViewById(R.id.ll_item_empty).setVisibility(View.GONE);
        mainView.findViewById(R.id.ll_item).setVisibility(View.VISIBLE);

        if (item == null) return mainView;
        viewHolder.line1Text.setText(item.getAddress());
        // The group name is placed into the intelligent tag template, and the passed context does
        // the resource lookup.
        String tag = String.format(context.getString(R.string.checkin_homepage_intelligent_item_tag), item.getGroupName());
        viewHolder.line2Text.setText(tag);
        bindShareButton(viewHolder, position);
        bindItemClick(position, viewHolder);


        if (TextUtils.isEmpty(item.getMac()) && item.getItems() != null && item.getItems().size() <= 0) {
            return mainView;
        }

        return mainView;
    }
}
