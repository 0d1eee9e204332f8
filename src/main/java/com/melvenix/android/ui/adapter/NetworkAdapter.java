/*
 * Adapter that draws each Network as a row built with CommonMemberHolder, showing the network
 * name, a suffix while the network is not yet allowed, an unread-message badge and its logo. The
 * list can be swapped with setDatas; getCount treats a null list as empty.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvenix.android.domain.Network;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;

import java.util.List;

public class NetworkAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	public List<Network> mDatas;
	private Context ctx;

	public NetworkAdapter(Context ctx, List<Network> datas) {
		this.ctx = ctx;
		mDatas = datas;
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * Only the reference is replaced; the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setDatas(List<Network> datas) {
		this.mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		convertView = CommonMemberHolder.initConvertView(ctx, convertView);
		CommonMemberHolder holder = CommonMemberHolder.returnHolder(convertView);
		// These rows never use the department line, so it is hidden on every bind.
		holder.tvDepartment.setVisibility(View.GONE);

		String community_name = mDatas.get(position).name;
		// An isALLowInto value of "0" adds a fixed suffix to the name; equals is called on the
		// field, so a null value throws.
		if (mDatas.get(position).isALLowInto.equals("0")) {
			community_name = community_name + "(审核中)";
		}
		holder.tvName.setText(community_name);
		// The badge shows "99+" above 99, the plain number from 1 to 99 (7 shows "7", 150 shows
		// "99+"), and is INVISIBLE at 0 or below so the row keeps its layout.
		long msg_count = mDatas.get(position).message_count.intValue();
		if (msg_count > 99) {
			holder.tvCount.setText("99+");
			holder.tvCount.setVisibility(View.VISIBLE);
		} else if (msg_count > 0) {
			holder.tvCount.setText(msg_count + "");
			holder.tvCount.setVisibility(View.VISIBLE);
		} else
			holder.tvCount.setVisibility(View.INVISIBLE);

		
		String portraitUrl = mDatas.get(position).getLogo_url();
		// Without a logo URL a local group image is set; with one, the image is loaded and the
		// group placeholder is shown meanwhile.
		if (!Utils.isEmptyString(portraitUrl)) {
			ImageLoaderUtils.displayImage(portraitUrl, holder.avatar,
					R.drawable.common_img_grouppic_normal);
		} else {
			holder.avatar.setImageResource(R.drawable.group);
		}
		return convertView;
	}
}
