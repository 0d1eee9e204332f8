package com.galvonex.meeting.v2common.push.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melvenix.android.ui.MelveNixFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the meetings a multi-meeting banner carries; tapping one joins it.
 */
public class MeetingListActivity extends MelveNixFragmentActivity {

    private static final String EXTRA_ITEMS = "meeting_items";

    public static void start(Context context, List<IMeetingItem> items) {
        Intent intent = new Intent(context, MeetingListActivity.class);
        intent.putExtra(EXTRA_ITEMS, items == null ? new ArrayList<IMeetingItem>() : new ArrayList<>(items));
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<IMeetingItem> items = (List<IMeetingItem>) getIntent().getSerializableExtra(EXTRA_ITEMS);
        final List<IMeetingItem> meetings = items == null ? new ArrayList<IMeetingItem>() : items;
        List<String> rows = new ArrayList<>();
        for (IMeetingItem item : meetings) {
            rows.add(item.getTitle() + "\n" + item.getCreatorName() + " (" + item.getNum() + ")");
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                meetings.get(position).getJoinMeetingImpl().join(MeetingListActivity.this);
                finish();
            }
        });
        setContentView(listView);
    }
}
