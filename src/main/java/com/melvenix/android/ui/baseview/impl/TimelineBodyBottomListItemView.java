package com.melvenix.android.ui.baseview.impl;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.norvavio.moffice.service.OfficeService;

import com.melvenix.android.domain.Status;

/**
 * One row of the comments or the forwards under a status (TimelineBodyBottomAdapter, layout
 * fag_timeline_body_bottom_list_item): its author and time, then its text.
 */
public class TimelineBodyBottomListItemView {

    private final View mView;
    private final TextView headView;
    private final TextView textView;
    private boolean ifInComment;
    /** The office engine's service (attachments); these plain rows open no attachment, so it is only kept. */
    private OfficeService mService;

    public TimelineBodyBottomListItemView(Context context, View view, int layoutId, boolean ifInComment) {
        mView = view;
        this.ifInComment = ifInComment;
        headView = new TextView(context);
        textView = new TextView(context);
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).addView(headView);
            ((ViewGroup) view).addView(textView);
        }
    }

    public void setOfficeService(OfficeService service) {
        mService = service;
    }

    /** Whether the rows are comments rather than forwards; both show the author, time and text. */
    public void setIfInTimelineBodyBottomListComment(boolean ifInComment) {
        this.ifInComment = ifInComment;
    }

    /** Binds the comment or forward to the row and returns the row. */
    public View getDataView(Status status) {
        StringBuilder head = new StringBuilder(status.user != null ? status.user.screenName : "");
        if (status.createdAt != null) {
            head.append("  ").append(DateUtils.getRelativeTimeSpanString(status.createdAt.getTime()));
        }
        headView.setText(head);
        textView.setText(status.text);
        return mView;
    }
}
