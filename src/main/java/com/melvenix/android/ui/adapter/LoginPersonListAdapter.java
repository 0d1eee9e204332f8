package com.melvenix.android.ui.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.ui.login.ECRegisterActivity;
import com.melvenix.android.domain.LoginPersonTemp;
import com.melvenix.android.image.ImageLoaderUtils;

import java.util.List;

/**
 * The drop-down list of accounts saved on this device on the login screen: each row shows the
 * account's picture and name, and a delete mark that removes the account (through the screen's
 * delLoginUser, which also updates the stored accounts).
 */
public class LoginPersonListAdapter extends BaseAdapter {
    private final ECRegisterActivity activity;
    private final List<LoginPersonTemp> persons;

    public LoginPersonListAdapter(ECRegisterActivity activity, List<LoginPersonTemp> persons) {
        this.activity = activity;
        this.persons = persons;
    }

    @Override
    public int getCount() {
        return persons == null ? 0 : persons.size();
    }

    @Override
    public LoginPersonTemp getItem(int position) {
        return persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RowHolder holder;
        if (convertView == null) {
            holder = new RowHolder();
            convertView = holder.build();
            convertView.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
        }
        LoginPersonTemp person = persons.get(position);
        holder.name.setText(person.name);
        if (!TextUtils.isEmpty(person.profile)) {
            ImageLoaderUtils.displayImage(person.profile + "&spec=180", holder.avatar, android.R.color.transparent);
        } else {
            holder.avatar.setImageDrawable(null);
        }
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.delLoginUser(position);
            }
        });
        return convertView;
    }

    private class RowHolder {
        ImageView avatar;
        TextView name;
        TextView delete;

        View build() {
            float density = activity.getResources().getDisplayMetrics().density;
            LinearLayout row = new LinearLayout(activity);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = (int) (12 * density);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (52 * density)));

            avatar = new ImageView(activity);
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams avatarParams = new LinearLayout.LayoutParams((int) (36 * density), (int) (36 * density));
            avatarParams.rightMargin = pad;
            row.addView(avatar, avatarParams);

            name = new TextView(activity);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            name.setTextColor(Color.BLACK);
            name.setSingleLine(true);
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            delete = new TextView(activity);
            delete.setText("\u00D7");
            delete.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            delete.setTextColor(Color.GRAY);
            delete.setPadding(pad, 0, 0, 0);
            row.addView(delete, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return row;
        }
    }
}
