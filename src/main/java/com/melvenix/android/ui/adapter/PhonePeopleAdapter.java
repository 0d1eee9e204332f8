/*
 * Binds a list of phone contacts to list rows, where a null entry becomes an inline tips row and
 * each other entry becomes a contact row. Contact rows cache their child views in a holder kept as
 * the view tag, while the tips row is inflated fresh and tagged null so a recycled tips view is
 * not mistaken for a contact row. Contacts not yet invited show a tick reflecting their checked
 * flag; invited ones hide the tick and show a coloured status text. setDataSet only swaps the
 * list, so the caller must call notifyDataSetChanged afterwards.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melvenix.android.domain.PhonePeople;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;

import java.util.List;

public class PhonePeopleAdapter extends BaseAdapter {

	private Context ctx;
	private LayoutInflater mInflater;
	private List<PhonePeople> mDatas;
	private SectionIndexer mIndexer;

	public String type = "";

	public PhonePeopleAdapter(Context aCtx, List<PhonePeople> aDatas) {
		ctx = aCtx;
		mDatas = aDatas;
		mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView and getItem are not asked for a position in it.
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
			PhonePeople item = mDatas.get(position);
			if(item==null)
			{
				// Inflated anew instead of reusing convertView, because a recycled contact row has
				// a different layout.
				convertView=mInflater.inflate(R.layout.phonepeople_list_item_invite_tips, null);
				// The null tag is what lets a recycled tips view be told apart: when it comes back
				// as convertView for a contact, its holder reads as null and a contact row is
				// inflated in its place.
				convertView.setTag(null);
			}
			else
			{
				UserViewHolder holder = null;
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.phonepeople_list_item, null);
					holder = new UserViewHolder();
					holder.name = (TextView) convertView.findViewById(R.id.name);
					holder.isChecked = (ImageView) convertView.findViewById(R.id.is_checked);
					holder.tvInviteTips=(TextView) convertView.findViewById(R.id.tv_invited_tips);
					convertView.setTag(holder);
				} else {
					holder = (UserViewHolder) convertView.getTag();
					if (holder == null) {
						convertView = mInflater.inflate(R.layout.phonepeople_list_item, null);
						holder = new UserViewHolder();
						holder.name = (TextView) convertView.findViewById(R.id.name);
						holder.isChecked = (ImageView) convertView.findViewById(R.id.is_checked);
						holder.tvInviteTips=(TextView) convertView.findViewById(R.id.tv_invited_tips);
						convertView.setTag(holder);
					}
				}
				if(!item.isInvited)
				{
					
					holder.name.setText(mDatas.get(position).getName());
					holder.isChecked.setVisibility(View.VISIBLE);
					holder.tvInviteTips.setVisibility(View.GONE);
					if (mDatas.get(position).isChecked()) {
						holder.isChecked.setBackgroundResource(R.drawable.common_btn_tick_down);
					} else {
						holder.isChecked.setBackgroundResource(R.drawable.common_btn_tick_normal);
					}
				}else{
					// An invited contact with an empty name is labelled by its number instead.
					holder.name.setText(VerifyTools.isEmpty(item.getName()) ? item.getNumber() : item.getName());
					holder.isChecked.setVisibility(View.GONE);
					holder.tvInviteTips.setVisibility(View.VISIBLE);
					// Defaults to the not-activated text in the secondary colour; only the
					// statuses ACTIVED and HAS_JOINED switch to their own text in blue, and any
					// other value, null included, keeps the default.
					int invitedTips = R.string.team_invited_unactived;
					int invitedTipsColor = ctx.getResources().getColor(R.color.common_textcolor_secondary);
					if ("ACTIVED".equals(item.activedStatus)) {
						invitedTips = R.string.team_invited_actived;
						invitedTipsColor = ctx.getResources().getColor(R.color.common_textcolor_blue);
					} else if ("HAS_JOINED".equals(item.activedStatus)) {
						invitedTips = R.string.team_invited_hasjoin;
						invitedTipsColor = ctx.getResources().getColor(R.color.common_textcolor_blue);
					}
					holder.tvInviteTips.setText(invitedTips);
					holder.tvInviteTips.setTextColor(invitedTipsColor);
				}
			}

		return convertView;
	}

	public void setDataSet(List<PhonePeople> aDataSet) {
		mDatas = aDataSet;
	}

	public class UserViewHolder {
		public String id;
		public TextView name;
		public ImageView isChecked;
		public TextView tvInviteTips;
	}
}
