/*
 * Supplies footer tabs from a fixed label array. Each row caches its views in a ViewHolder kept in
 * its tag, and the label for the row's position is written on every bind. The item id is simply
 * the position.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.client.R;

public class HomeFooterAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Array order fixes each tab's position, and getCount returns its length, so there are five
	 * tabs.
	 */
	private final String[] mPartName = {"动态","消息","工作","同事","应用"};
	public HomeFooterAdapter(Context context){
		mContext = context;
	}
	@Override
	public int getCount() {
		return mPartName.length;
	}

	@Override
	public Object getItem(int position) {
		return mPartName[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.act_home_footer_item, null);
			holder.ivFooterIcon = (ImageView)convertView.findViewById(R.id.home_footer_iv_icon);
			holder.tvFooterPartName = (TextView)convertView.findViewById(R.id.home_footer_tv_part);
			holder.tvFooterTips  = (TextView)convertView.findViewById(R.id.home_footer_tv_tips);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Rewritten on every call because a recycled row may still show another tab's label.
		holder.tvFooterPartName.setText(mPartName[position]);
		return convertView;
	}
	private class ViewHolder{
		ImageView ivFooterIcon;
		TextView tvFooterPartName;
		TextView tvFooterTips;
	}

}
