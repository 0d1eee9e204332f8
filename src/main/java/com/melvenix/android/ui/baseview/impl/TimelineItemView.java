package com.melvenix.android.ui.baseview.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.norvavio.moffice.service.OfficeService;

import com.melvenix.android.dao.AbstractDataHelper;
import com.melvenix.android.domain.Status;

/**
 * One status row of the timeline (TimelineAdapter, layout fag_timeline_item): its author, with the
 * group it was posted in unless the list is that group's own, its time and its text.
 */
public class TimelineItemView {

    private final View mView;
    private final boolean ifInGroup;
    private final TextView headView;
    private final TextView textView;
    /** The office engine's service (attachments); these plain rows open no attachment, so it is only kept. */
    private OfficeService mService;

    public TimelineItemView(Activity activity, View view, int layoutId, boolean ifInGroup,
                            AbstractDataHelper<Status> dataHelper) {
        mView = view;
        this.ifInGroup = ifInGroup;
        headView = new TextView(activity);
        textView = new TextView(activity);
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).addView(headView);
            ((ViewGroup) view).addView(textView);
        }
    }

    public void setOfficeService(OfficeService service) {
        mService = service;
    }

    /** Binds the status to the row and returns the row. */
    public View getDataView(Status status) {
        StringBuilder head = new StringBuilder(status.user != null ? status.user.screenName : "");
        if (!ifInGroup && !TextUtils.isEmpty(status.groupName)) {
            head.append(" · ").append(status.groupName);
        }
        if (status.createdAt != null) {
            head.append("  ").append(DateUtils.getRelativeTimeSpanString(status.createdAt.getTime()));
        }
        headView.setText(head);
        textView.setText(status.text);
        return mView;
    }
}
