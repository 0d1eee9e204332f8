/*
 * Renders a list of statuses as rows, each driven by a TimelineBodyBottomListItemView kept under
 * the tag_baseview key of its inflated view. On every getView the current office service and
 * comment flag are pushed into that item view before it fills itself from the status, so the
 * setters, which notify the list, take effect on all visible rows.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.norvavio.moffice.service.OfficeService;

import com.melvenix.android.domain.Status;
import com.melvenix.android.ui.baseview.impl.TimelineBodyBottomListItemView;
import com.melvenix.client.R;

import java.util.List;

public class TimelineBodyBottomAdapter extends BaseAdapter{
	private Context mContext;
	private List<Status> mDatas;
	private LayoutInflater mInflater;
	private boolean ifInTimelineBodyBottomListComment;
	public OfficeService mService;
    private SpannableString spannableString;
    
	public void serOfficeService(OfficeService aOfficeService) {
		this.mService = aOfficeService;
		this.notifyDataSetChanged();
	}

	public void setDatas(List<Status> aDatas,boolean aIfInTimelineBodyBottomListComment) {
		this.mDatas = aDatas;
		this.ifInTimelineBodyBottomListComment = aIfInTimelineBodyBottomListComment;
		this.notifyDataSetChanged();
	}

	public TimelineBodyBottomAdapter(Context aContext,
			List<Status> aDatas,boolean aIfInTimelineBodyBottomListComment) {
		this.mContext = aContext;
		this.mDatas = aDatas;
		this.ifInTimelineBodyBottomListComment = aIfInTimelineBodyBottomListComment;

		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public int getCount() {
		// The list has no null guard here, so it must be set before the list view asks for its
		// count.
		return mDatas.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Log.e("getView+++++++++", "getView+++++++++");

		TimelineBodyBottomListItemView itemView;

		if (convertView == null) {

			View v = mInflater.inflate(
					R.layout.fag_timeline_body_bottom_list_item, null);

			itemView = new TimelineBodyBottomListItemView(mContext, v,
					R.layout.fag_timeline_body_bottom_list_item, false);

			v.setTag(R.id.tag_baseview, itemView);

		} else {
			// A recycled view is assumed to carry its item view under tag_baseview, as set when it
			// was inflated.
			itemView = (TimelineBodyBottomListItemView) convertView
					.getTag(R.id.tag_baseview);
		}

		itemView.setOfficeService(mService);

		Status status = mDatas.get(position);

		itemView.setIfInTimelineBodyBottomListComment(ifInTimelineBodyBottomListComment);

		// The list receives whatever getDataView returns, so reuse relies on that being the view
		// holding the tag.
		View v = itemView.getDataView(status);

		return v;

	}

}
