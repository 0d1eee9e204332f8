package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.norvavio.moffice.service.OfficeService;

import com.melvenix.android.domain.Status;

import java.util.List;

/**
 * The statuses of one user's timeline, of the favourites or of a topic (UserInfoTimelineFragment):
 * a plain two-line row each, the status text under its author (favourites) or under its time.
 * A tap on a row is handled by the fragment (it opens the status's page).
 */
public class UserTimelineAdapter extends BaseAdapter {

    private final Activity mActivity;
    private final List<Status> mDatas;
    private boolean isFavoritePage;
    /** The office engine's service (attachments); these plain rows open no attachment, so it is only kept. */
    private OfficeService mService;

    public UserTimelineAdapter(Activity activity, List<Status> datas) {
        mActivity = activity;
        mDatas = datas;
    }

    public void setIsFavoritePage(boolean favoritePage) {
        isFavoritePage = favoritePage;
    }

    public void setOfficeService(OfficeService service) {
        mService = service;
    }

    @Override
    public int getCount() {
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public Status getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Status status = getItem(position);
        TextView title = (TextView) convertView.findViewById(android.R.id.text1);
        TextView text = (TextView) convertView.findViewById(android.R.id.text2);
        String head;
        if (isFavoritePage || status.createdAt == null) {
            head = status.user != null ? status.user.screenName : "";
        } else {
            head = DateUtils.getRelativeTimeSpanString(status.createdAt.getTime()).toString();
        }
        title.setText(head);
        text.setText(status.text);
        return convertView;
    }
}
