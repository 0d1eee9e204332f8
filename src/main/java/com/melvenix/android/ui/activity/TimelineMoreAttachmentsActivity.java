package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melvenix.android.domain.Attachment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ActivityIntentTools;

import java.util.ArrayList;

/**
 * Lists every attachment of one status ("attachment", with the status id in "timeline_id").
 * Tapping one opens it as the status screen would.
 */
public class TimelineMoreAttachmentsActivity extends SwipeBackActivity {

    private ArrayList<Attachment> attachments;
    private String timelineId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        timelineId = intent.getStringExtra("timeline_id");
        attachments = intent.getParcelableArrayListExtra("attachment");
        if (attachments == null) {
            attachments = new ArrayList<Attachment>();
        }

        ArrayList<String> names = new ArrayList<String>();
        for (Attachment attachment : attachments) {
            names.add(attachment.getFileName());
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityIntentTools.gotoPlayVideoActivity(TimelineMoreAttachmentsActivity.this,
                        attachments.get(position), timelineId, null);
            }
        });
        setContentView(listView);
    }
}
