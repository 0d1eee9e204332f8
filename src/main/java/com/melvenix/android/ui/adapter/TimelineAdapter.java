/*
 * Feeds timeline rows from a cursor of statuses, starting with no cursor, so rows appear only once
 * a cursor is supplied through the CursorAdapter methods. newView inflates a row and attaches a
 * TimelineItemView under the tag_baseview key; bindView decodes the cursor row into a Status and
 * passes it to that view. setIfInGroup only affects rows created after it is called, while the
 * office service is reapplied on every bind.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.norvavio.moffice.service.OfficeService;

import com.melvenix.android.dao.AbstractDataHelper;
import com.melvenix.android.domain.Status;
import com.melvenix.android.ui.baseview.impl.TimelineItemView;
import com.melvenix.android.util.DebugTool;
import com.melvenix.client.R;

import java.util.List;

/**
 * 提供信息流适配器. (cursor adapter)
 * 
 */

public class TimelineAdapter extends CursorAdapter {

	private boolean ifInGroup = false;
	private LayoutInflater mLayoutInflater;
	public OfficeService mService;
	private AbstractDataHelper<Status> mDataHelper = null;
	private List<Status> mDatas;
	public Activity mActivity;

	public void setIfInGroup(boolean aIfInGroup) {
		this.ifInGroup = aIfInGroup;
	}

	public void setOfficeService(OfficeService aOfficeService) {
		this.mService = aOfficeService;
	}

	@Override
	public Object getItem(int position) {
		// Moves the shared cursor as a side effect, so afterwards the cursor sits at the requested
		// position.
		mCursor.moveToPosition(position);
		return Status.fromCursor(mCursor);
	}

	public TimelineAdapter(Activity aActivity, AbstractDataHelper<Status> aDataHelper) {
		// A null cursor with autoRequery false.
		super(aActivity, null, false);
		mActivity = aActivity;
		mDataHelper = aDataHelper;
		mLayoutInflater = mActivity.getLayoutInflater();
	}

	@Override
	public View newView(Context aContext, Cursor aCursor, ViewGroup aRoot) {

		View v = mLayoutInflater.inflate(R.layout.fag_timeline_item, null);

		TimelineItemView itemView = new TimelineItemView(mActivity, v, R.layout.fag_timeline_item, ifInGroup,
				mDataHelper);
		itemView.setOfficeService(mService);
		v.setTag(R.id.tag_baseview, itemView);
		return v;
	}

	@Override
	public void bindView(View aView, Context aContext, Cursor aCursor) {
		long t = System.currentTimeMillis();
		Status status = Status.fromCursor(aCursor);
		DebugTool.info("Time", "耗时 ：" + (System.currentTimeMillis() - t));
		TimelineItemView itemView = (TimelineItemView) aView.getTag(R.id.tag_baseview);
		// A row without a stored item view gets a fresh one built with ifInGroup false whatever
		// the field holds; it is not put back into the tag, so the next bind of this row builds
		// another.
		if (itemView == null) {
			DebugTool.info("Time", "itemView == null");
			try {
				itemView = new TimelineItemView(mActivity, aView, R.layout.fag_timeline_item, false, mDataHelper);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} else
			DebugTool.info("BaseView", "itemView != null -> " + itemView.toString());
		itemView.setOfficeService(mService);
		itemView.getDataView(status);

	}
}
