/*
 * Lists newly joined members, each with an avatar, a name, a job title and a greet button whose
 * look depends on the member's greeted flag. Tapping the button sets greeted to 1, redraws the
 * list, writes the member through PersonCacheDao2 and asks the hosting ColleagueNewMembersActivity
 * to open a chat with that member. The activity passed in must therefore be a
 * ColleagueNewMembersActivity, or the cast in the click handler throws ClassCastException.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.fragment.ColleagueNewMembersActivity;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;

import java.util.List;

public class NewMemberAdapter extends BaseAdapter {

	private Activity activity;
	private List<PersonDetail> members;

	public NewMemberAdapter(Activity activity, List<PersonDetail> members) {
		this.activity = activity;
		this.members = members;
	}

	/**
	 * Replaces the list reference without notifying; call notifyDataSetChanged afterwards.
	 */
	public void setMembers(List<PersonDetail> members) {
		this.members = members;
	}
	@Override
	public int getCount() {
		return members != null ? members.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return members != null ? members.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// members is non-null here because getCount returns 0 for a null list, so no row is
		// requested then.
		final PersonDetail detail = members.get(position);
		NewMemberHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.common_member_newjoin_item, null);
			holder = new NewMemberHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (NewMemberHolder) convertView.getTag();
		}

		bindMember(holder, detail, position);

		return convertView;
	}

	private void bindMember(NewMemberHolder holder, final PersonDetail detail, int position) {
		String name = detail.name;
		// The row's department view is filled from jobTitle, not from a department field.
		String deptName = detail.jobTitle;
		String photoUrl = ImageLoaderUtils.appendSpecParam(detail.photoUrl, 180);

		ImageLoaderUtils.loadAvatar(activity, photoUrl, holder.avatar);
		if (TextFormatUtil.isNotEmpty(name) && !"null".equals(name)) {
			holder.nameView.setText(name.trim());
		} else {
			holder.nameView.setText("");
		}

		// greeted 1 gives the white button background with color fc2, and any other value the
		// normal background with fc6. Both branches set both values so recycled rows are reset.
		if (detail.greeted == 1) {
			holder.inviteButton.setBackgroundResource(R.drawable.bg_invite_btn_add_white);
			holder.inviteButton.setTextColor(activity.getResources().getColor(R.color.fc2));
		} else {
			holder.inviteButton.setBackgroundResource(R.drawable.bg_invite_btn_add);
			holder.inviteButton.setTextColor(activity.getResources().getColor(R.color.fc6));
		}

		// An empty job title hides the department view. A non-empty one makes it visible again, so a
		// recycled row shows it.
		if (TextFormatUtil.isNotEmpty(deptName) && !"null".equals(deptName)) {
			holder.deptView.setText(deptName.trim());
			holder.deptView.setVisibility(View.VISIBLE);
		} else {
			holder.deptView.setText("");
			holder.deptView.setVisibility(View.GONE);
		}
		
		// detail is final, so the listener captures this row's member. greeted is set before
		// notifyDataSetChanged so that the redraw already shows the greeted style; then the cache
		// is updated and the chat is opened.
		holder.inviteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v, this);
				if (detail != null) {
					SigninEventTracker.trackEvent("sayhello");
					detail.greeted = 1;
					NewMemberAdapter.this.notifyDataSetChanged();
					PersonCacheDao2.getInstance().updateValues(detail, false);
					((ColleagueNewMembersActivity)activity).openChat(detail);
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	/**
	 * Views of common_member_newjoin_item, looked up once per inflated row and reused through the
	 * tag.
	 */
	private class NewMemberHolder {
		ImageView avatar;
		TextView nameView;
		Button inviteButton;
		TextView deptView;

		public NewMemberHolder(View convertView) {
			avatar = (ImageView) convertView.findViewById(R.id.common_member_item_iv_avatar);
			nameView = (TextView) convertView.findViewById(R.id.common_member_item_tv_name);
			inviteButton = (Button) convertView.findViewById(R.id.colleague_join_confirm_btn);
			deptView = (TextView) convertView.findViewById(R.id.common_member_item_tv_department);
		}
	}

}
