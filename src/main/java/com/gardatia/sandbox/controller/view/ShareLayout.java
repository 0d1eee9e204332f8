package com.gardatia.sandbox.controller.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The share screen, built in code: a title, the list of targets and a cancel button.
 */
public class ShareLayout extends LinearLayout {

    private final TextView title;

    private final ListView listView;

    private final Button cancel;

    public ShareLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        title.setPadding(0, 24, 0, 24);
        title.setText(android.R.string.untitled);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        addView(cancel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getTitle() {
        return title;
    }

    public ListView getListView() {
        return listView;
    }

    public Button getCancel() {
        return cancel;
    }
}
