/*
 * Binds a list of User objects to member rows that show a name, a department, an avatar and a
 * selection tick. getView reuses each row's CommonMemberHolder through the view tag and fills it
 * from the user at that position. The tick is drawn pressed when selectedUsers contains that user.
 * The adapter holds the user and selection lists by reference, so changes the caller makes to them
 * show on the next redraw.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melvenix.android.domain.User;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.StringUtils;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public class ContactListTimelineAdapter extends BaseAdapter {

	private Context ctx;
	private List<User> mUserList;
	/**
	 * Rows are ticked by calling contains, so User equality decides which rows show the pressed
	 * tick. Both constructors replace this empty default with the caller's list.
	 */
	public List<User> selectedUsers = new ArrayList<User>();
	LayoutInflater mInflater;

	/**
	 * 是否允许点击头像进入个人信息
	 * 默认允许
	 */
	private boolean isShield = true;

	/**
	 * Leaves isShield at its default of true, so tapping an avatar opens that user's profile.
	 */
	public ContactListTimelineAdapter(Context aCtx, List<User> userList, List<User> selectedUsers) {
		ctx = aCtx;
		mUserList = userList;
		this.selectedUsers  = selectedUsers;
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public ContactListTimelineAdapter(Context aCtx, List<User> userList, List<User> selectedUsers, boolean shield) {
		ctx = aCtx;
		mUserList = userList;
		isShield = shield;
		this.selectedUsers = selectedUsers;
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return (mUserList == null) ? 0 : mUserList.size();
	}

	@Override
	public Object getItem(int position) {
		return mUserList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 
	 * 1.创建ViewGroup convertView, 赋予相应的布局文件
	 * 2.建立ViewHolder ,初始化ViewHolder
	 * 3.响应逻辑循环2.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final User user_item = mUserList.get(position);
		
		CommonMemberHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.common_member_item, null);
			holder = new CommonMemberHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = CommonMemberHolder.returnHolder(convertView);
		}
		// The listener is set on every bind, not only at inflation, so the avatar of a recycled
		// row opens the user shown now rather than the one it first held.
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isShield)
                    ActivityIntentTools.gotoUserInfoActivity(ctx, user_item);
			}
		});
		holder.tvName.setText(user_item.getScreenName());
		// A department holding the literal text "null" is treated like an empty one and shown
		// blank.
		if(StringUtils.hasText(user_item.getDepartment()) && !"null".equals(user_item.getDepartment()))
			holder.tvDepartment.setText(user_item.getDepartment());
		else
			holder.tvDepartment.setText("");

		String portraitUrl = ImageLoaderUtils.getResizeUrl(user_item.profileImageUrl, 180);
		ImageLoaderUtils.displayImage(portraitUrl, holder.avatar, 
				R.drawable.common_img_userpic_normal);
		if(selectedUsers.contains(user_item))
			holder.rightIcon.setBackgroundResource(R.drawable.common_btn_tick_down);
		else
			holder.rightIcon.setBackgroundResource(R.drawable.common_btn_tick_normal);

		return convertView;

	}

	/**
	 * 设置数据集
	 * @param auserList
	 */
	public void setDataSet(List<User> auserList){
		// Does not refresh the list itself, so notifyDataSetChanged must follow for the rows to
		// show the new data.
		this.mUserList = auserList;
	}

	/**
	 * 设置选取的人员
	 * @param userTemp
	 */
	public void setUserTemp(List<User> userTemp){
		// A null argument is ignored and the current selection is kept.
		if(null != userTemp)
			this.selectedUsers = userTemp;
	}

}
