/*
 * Feeds check-in records into a CheckinRecordAdapter shown in a ListView, either replacing the
 * list or adding one record. bindAdapter must run first: the adapter starts null and the other
 * three methods call it without a check.
 */
package com.galvonex.checkin.homepage.control;

import android.content.Context;
import android.widget.ListView;

import com.galvonex.checkin.homepage.CheckinRecordAdapter;
import com.galvonex.checkin.oldversion.SignRecordItem;

import java.util.List;

public class CheckinRecordPresenter {
    private CheckinRecordAdapter adapter = null;

    public void addRecord(SignRecordItem item) {
        // Puts the item at the front of the adapter's records before the refresh.
        adapter.addRecordFirst(item);
        adapter.notifyDataSetChanged();
    }

    public void setRecords(List<SignRecordItem> items) {
        adapter.setRecords(items);
        adapter.notifyDataSetChanged();
    }

    public void bindAdapter(Context context, ListView listView) {
        adapter = new CheckinRecordAdapter(context);
        listView.setAdapter(adapter);
    }

    public void clearRecords() {
        adapter.markOfflineSigned();
    }
}
