package com.gardatia.sandbox.controller.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One share target, built in code: its icon (id 1), title (id 2) and subtitle (id 3), the ids
 * ShareActivity looks them up by.
 */
public class ShareItemView extends LinearLayout {

    public ShareItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(24, 16, 24, 16);
        ImageView icon = new ImageView(context);
        icon.setId(1);
        addView(icon, new LayoutParams(96, 96));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(24, 0, 0, 0);
        TextView title = new TextView(context);
        title.setId(2);
        title.setTextSize(16);
        texts.addView(title);
        TextView subtitle = new TextView(context);
        subtitle.setId(3);
        subtitle.setTextSize(12);
        texts.addView(subtitle);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }
}
