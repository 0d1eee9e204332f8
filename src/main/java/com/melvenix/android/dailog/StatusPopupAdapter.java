/*
 * Builds the rows of the status popup list from MenuItem2 entries. An entry whose title text is
 * "header" is drawn as the current user's row, with the avatar and screen name taken from
 * UserPrefs. Other entries show their title with the icon on the left, or with the title centered
 * when there is no icon. Each row also shows or hides a red dot according to showRedCircle, and
 * rows are recycled through the StatusItemViewHolder kept in their tag.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldemex.melvenix.client.R;
import app.global.resources.ResourceIds;

import com.melvenix.android.domain.User;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.baseview.impl.MenuItem2;
import com.melvenix.android.util.ImageRotationUtil;

import java.util.ArrayList;

/**
 * 弹出菜单列表适配器
 */
public class StatusPopupAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Held by reference; the owning popup changes this list and then calls notifyDataSetChanged.
	 */
	private ArrayList<MenuItem2> dataList;
	private Context context;

	public StatusPopupAdapter(Context c, ArrayList<MenuItem2> list) {
		context = c;
		this.dataList = list;
		inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StatusItemViewHolder holder = null;
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.status_pop_item, null);
			holder = new StatusItemViewHolder();
			holder.nameView = (TextView) view
					.findViewById(ResourceIds.popup_username);
			holder.portraitView = (ImageView) view
					.findViewById(ResourceIds.popup_portrait);
			holder.redCircleView = view.findViewById(ResourceIds.red_circle);
			view.setTag(holder);
		} else {
			holder = (StatusItemViewHolder) view.getTag();
		}
		MenuItem2 entity = dataList.get(position);
		// A null entry also takes the header branch.
		if (entity != null && !entity.title.toString().equals("header")) {
			holder.nameView.setText(entity.title);
			holder.nameView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			
			// Visibility and gravity are set in both branches because recycled rows keep the state
			// of the previous row.
			if (entity.icon == null) {
				holder.portraitView.setVisibility(View.GONE);
				holder.nameView.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.CENTER_HORIZONTAL);
			} else {
				holder.portraitView.setVisibility(View.VISIBLE);
				holder.portraitView.setImageDrawable(entity.icon);
			}
		} else {
			// 头部项显示当前用户头像和名称
			User user = UserPrefs.getUser();
			// The avatar URL is the profile image URL passed through appendSpec180Param with
			// "_roundcorner" appended, and common_img_people is the placeholder while it loads.
			String headerUrl = ImageRotationUtil.appendSpec180Param(user
					.profileImageUrl);
			headerUrl += "_roundcorner";
			holder.nameView.setText(user.screenName);
			ImageLoaderUtils.loadImageWithFade(context, headerUrl,
					holder.portraitView, R.drawable.common_img_people);
		}
		// Set on every bind, for the same recycling reason.
		if (entity.showRedCircle) {
			holder.redCircleView.setVisibility(View.VISIBLE);
		} else {
			holder.redCircleView.setVisibility(View.GONE);
		}
		return view;
	}

	public static class StatusItemViewHolder {
		public TextView nameView;
		public ImageView portraitView;
		public View redCircleView;
	}
}
