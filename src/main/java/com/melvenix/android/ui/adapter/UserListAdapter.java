/*
 * Lists users as member rows built through CommonMemberHolder, showing name, avatar, an optional
 * badge and the department when present; tapping a row opens that user's info screen. Which badge
 * appears depends on the global isDefaultNetwork flag as well as the user's own flags.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.User;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;

import java.util.List;

public class UserListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<User> mUsers;

	public UserListAdapter(Context context, List<User> users) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mUsers = users;
	}

	public void setDataSet(List<User> aDataSet) {
		mUsers = aDataSet;
	}

	@Override
	public int getCount() {
		return mUsers != null ? mUsers.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null rather than throwing when no list is set.
		return mUsers != null ? mUsers.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private void setUserItemInfos(CommonMemberHolder holder, User user) {
		holder.tvName.setText(user.getScreenName());
		// Hidden first because a recycled row may still show the previous user's badge; the two
		// checks below exclude each other through isDefaultNetwork, so at most one badge is shown.
		holder.vipIcon.setVisibility(View.GONE);
		if (MelvenixApplication.isDefaultNetwork && user.getTeamUser()) {
			// 只有在企业网络内，才显示蓝V组织账号
			holder.vipIcon.setVisibility(View.VISIBLE);
			holder.vipIcon.setImageResource(R.drawable.icon_v_blue);
		}
		if (!MelvenixApplication.isDefaultNetwork && !user.getPublicUser()) {
			// 显示橙V用户账号，只有一份网络内才显示
			holder.vipIcon.setVisibility(View.VISIBLE);
			holder.vipIcon.setImageResource(R.drawable.icon_v_yellow);
		}
		String url = ImageLoaderUtils.getResizeUrl(user.profileImageUrl, 180);
		ImageLoaderUtils.displayImage(url, holder.avatar, R.drawable.common_img_userpic_normal);
		// Empty departments hide the view so a recycled row does not keep an old department.
		if (VerifyTools.isEmpty(user.department)) {
			holder.tvDepartment.setVisibility(View.GONE);

		} else {
			holder.tvDepartment.setVisibility(View.VISIBLE);
			holder.tvDepartment.setText(user.department);
		}

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View convertedView = CommonMemberHolder.initConvertView(mContext, convertView);
		CommonMemberHolder holder = CommonMemberHolder.returnHolder(convertedView);
		setUserItemInfos(holder, mUsers.get(position));

		// A new listener is attached on each bind; it looks the user up in mUsers when clicked, so
		// after setDataSet the captured position indexes the new list.
		convertedView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityIntentTools.gotoUserInfoActivity(mContext, mUsers.get(position));
			}
		});

		return convertedView;
	}

}
