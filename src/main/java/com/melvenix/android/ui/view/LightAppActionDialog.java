package com.melvenix.android.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.message.openapi.operation.params.GetActionUnderTakerParams;
import com.melvenix.android.image.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose which light app takes an action on when several can (each shown with its
 * icon and name, in the order given); a tap is handed to the item click listener with the index in
 * that list.
 */
public class LightAppActionDialog extends Dialog {

    private final ListView listView;
    private final UndertakerAdapter adapter = new UndertakerAdapter();
    private final List<GetActionUnderTakerParams.UnderTaker> undertakers = new ArrayList<>();

    public LightAppActionDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(adapter);
        setContentView(listView);
        setCanceledOnTouchOutside(true);
    }

    public void showUnderTakers(List<GetActionUnderTakerParams.UnderTaker> list) {
        undertakers.clear();
        if (list != null) {
            undertakers.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    private class UndertakerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return undertakers.size();
        }

        @Override
        public GetActionUnderTakerParams.UnderTaker getItem(int position) {
            return undertakers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            float density = context.getResources().getDisplayMetrics().density;
            LinearLayout row;
            ImageView icon;
            TextView name;
            if (convertView instanceof LinearLayout) {
                row = (LinearLayout) convertView;
                icon = (ImageView) row.getChildAt(0);
                name = (TextView) row.getChildAt(1);
            } else {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                int pad = (int) (15 * density);
                row.setPadding(pad, 0, pad, 0);
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (56 * density)));
                icon = new ImageView(context);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int) (36 * density), (int) (36 * density));
                iconParams.rightMargin = pad;
                row.addView(icon, iconParams);
                name = new TextView(context);
                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                name.setTextColor(Color.BLACK);
                row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            GetActionUnderTakerParams.UnderTaker undertaker = undertakers.get(position);
            name.setText(undertaker.name);
            if (!TextUtils.isEmpty(undertaker.icon)) {
                ImageLoaderUtils.displayImage(undertaker.icon, icon, android.R.color.transparent);
            } else {
                icon.setImageDrawable(null);
            }
            return row;
        }
    }
}
