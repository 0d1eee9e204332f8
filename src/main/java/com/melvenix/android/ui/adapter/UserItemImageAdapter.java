/*
 * Fills a grid of task executors with a portrait, screen name and finished marker, turning a null
 * entry, a null user or a user with an empty id into an add-participant button. Each cell's root
 * gets equal side padding computed from the screen width when first inflated. Data is bound only
 * when the requested position equals the parent's current child count; other calls return the view
 * unchanged.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.domain.Task;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;

import java.util.List;

public class UserItemImageAdapter extends BaseAdapter {

	private Context ctx;
	private List<Task.Executor> mDatas;

	public String type = "";

	public UserItemImageAdapter(Context aCtx, List<Task.Executor> aDatas) {
		ctx = aCtx;
		mDatas = aDatas;
	}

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
		public View getView(final int position, View convertView, ViewGroup parent) {

			Private_Detail_UserViewHolder holder = null;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) ctx
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.user_image_header_item, null);
				holder = new Private_Detail_UserViewHolder();
				holder.root = convertView.findViewById(R.id.root);
				holder.portrait = (ImageView) convertView
						.findViewById(R.id.portrait);
				holder.is_finish_icon = (ImageView) convertView
						.findViewById(R.id.is_finish_icon);
				holder.screen_name = (TextView) convertView
						.findViewById(R.id.screen_name);
				holder.portraitLayout = (LinearLayout) convertView
						.findViewById(R.id.portraitLayout);
				int mSpacing = getGridViewSpacing();
				holder.root.setPadding(mSpacing, 0, mSpacing, 0);
				convertView.setTag(holder);
			} else {
				holder = (Private_Detail_UserViewHolder) convertView.getTag();
			}
			// That is, only when the cell is about to become the next child; for any other call a
			// new view keeps its layout defaults and a recycled one keeps what it last showed.
			if (parent.getChildCount() == position) {
				if (mDatas.get(position) != null && mDatas.get(position).user != null) {
					if (mDatas.get(position).isFinish) {
						holder.is_finish_icon.setVisibility(View.VISIBLE);
					} else {
						holder.is_finish_icon.setVisibility(View.GONE);
					}
					holder.screen_name.setVisibility(View.VISIBLE);
					holder.screen_name.setText(mDatas.get(position).user.screenName);
					if (!Utils.isEmptyString(mDatas.get(position).user.getId())) {
						// The holder remembers which user the cell shows.
						holder.id = mDatas.get(position).user.getId();
						String url = ImageLoaderUtils.getResizeUrl(mDatas.get(position).user.profileImageUrl, 180);
						ImageLoaderUtils.displayImage(url, holder.portrait, R.drawable.common_img_userpic_normal);
					} else {
						// 最后一个Item是添加参与人的按钮item
						holder.screen_name.setVisibility(View.GONE);
						holder.portrait.setImageResource(R.drawable.status_btn_add_normal);
						holder.is_finish_icon.setVisibility(View.GONE);
					}
				} else {
					// 最后一个Item是添加参与人的按钮item
					holder.screen_name.setVisibility(View.GONE);
					holder.portrait.setImageResource(R.drawable.status_btn_add_normal);
					holder.is_finish_icon.setVisibility(View.GONE);
				}

			}

			return convertView;
		}

	public void setDataSet(List<Task.Executor> aDataSet) {
		mDatas = aDataSet;
	}

	public class Private_Detail_UserViewHolder {
		public String id;
		public View root;
		public ImageView portrait;
		public ImageView is_finish_icon;
		public LinearLayout portraitLayout;
		public TextView screen_name;
	}
	
	/**
	 * Side padding that centres a 55dp-wide block in each of five columns sharing the screen width
	 * less 30dp. If dp2pix turns 30 into 45 and 55 into 82, a 480-pixel width gives ((480 - 45) /
	 * 5 - 82) / 2 = (87 - 82) / 2 = 2 with integer division; a negative result is passed on as is.
	 */
	private int getGridViewSpacing(){
		// Fallback width used when the display size is unavailable or empty.
		int width = 480;
		int[] wh = AndroidUtils.Screen.getDisplay();
		if (wh != null && wh.length > 0) {
			width = wh[0];
		}
		return (((width - AndroidUtils.Screen.dp2pix(30.0F))/5) - AndroidUtils.Screen.dp2pix(55.0F))/2;
	}

}
