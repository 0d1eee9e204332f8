/*
 * Feeds a list widget with sign group records and picks one of two row views per record, depending
 * on whether the record is a shift group. Rows are built once per view type and then recycled.
 * Each bind passes the record with its 1-based position and reattaches the listener for that row
 * type. Records build up through addItems and leave through removeItem, and both tell the list to
 * redraw.
 */
package com.galvonex.checkin.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;

import com.galvonex.checkin.domain.SignGroupInfo;

import java.util.ArrayList;
import java.util.List;

public class CheckinGroupAdapter extends BaseAdapter {
    private Context context;
    private List<SignGroupInfo> items = new ArrayList<SignGroupInfo>();
    private CheckinGroupManageFixedItemView.ItemClickListener fixedItemListener;
    private CheckinGroupManageShiftItemView.ItemClickListener shiftItemListener;

    public CheckinGroupAdapter(@NonNull Context context, CheckinGroupManageFixedItemView.ItemClickListener fixedItemListener, CheckinGroupManageShiftItemView.ItemClickListener shiftItemListener) {
        this.context = context;
        this.fixedItemListener = fixedItemListener;
        this.shiftItemListener = shiftItemListener;
    }

    public void addItems(List<SignGroupInfo> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is a fixed group and type 1 a shift group; getItemViewType must only return
        // values in 0..1 for view recycling to work.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        SignGroupInfo item = getItem(position);
        return item.isShift() ? 1 : 0;
    }

    @Override
    public SignGroupInfo getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids move down when an earlier item is removed.
        return i;
    }

    @Override
    public View getView(int i, View converView, ViewGroup viewGroup) {
        // A recycled view is only passed back for the same view type, which is why the casts below
        // match the type created here.
        if (converView == null) {

            switch (getItemViewType(i)) {
                case 0: {
                    converView = new CheckinGroupManageFixedItemView(context);
                    break;
                }
                case 1: {
                    converView = new CheckinGroupManageShiftItemView(context);
                    break;
                }
                default: {
                    throw new RuntimeException("Unsupported item type");
                }
            }
        }

        SignGroupInfo item = getItem(i);
        // The number shown is 1-based: position 0 displays as 1.
        int number = i + 1;

        switch (getItemViewType(i)) {
            case 0: {
                CheckinGroupManageFixedItemView view = (CheckinGroupManageFixedItemView) converView;
                view.bind(item, number);
                view.setOnItemClickListener(fixedItemListener);
                break;
            }
            case 1: {
                CheckinGroupManageShiftItemView view = (CheckinGroupManageShiftItemView) converView;
                view.bind(item, number);
                view.setOnItemClickListener(shiftItemListener);
                break;
            }
        }

        return converView;
    }

    public boolean removeItem(SignGroupInfo item) {
        // List.remove matches by equals. A missing item returns false, but the list is still
        // notified.
        boolean result = items.remove(item);
        notifyDataSetChanged();
        return result;
    }
}
