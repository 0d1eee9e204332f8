/*
 * Renders leaders split into sections by fromType. Entries with fromType 1 form the default-leader
 * section and have a switch; any other value forms the assigned-leader section without one. A
 * section header is drawn on the first row and wherever fromType differs from the row above, so
 * the list is expected to arrive grouped by fromType. Flipping a switch sends a
 * SaveSubUsersDefaultParentsReq for that leader under groupId, and the switch is rolled back if
 * the server reports failure. When showSwitch is set, non-default rows show a delete button that
 * passes the item to the LeaderActionListener.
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

import androidx.appcompat.widget.SwitchCompat;

import com.melvenix.android.domain.PersonItem;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.message.openserver.BodylessResponse2;
import com.dornemex.eas.eclite.message.openserver.SaveSubUsersDefaultParentsReq;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;

import java.util.List;

public class LeaderAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	Context context;
	List<PersonItem> leaders;
	/**
	 * May stay null; a delete click then does nothing.
	 */
	private LeaderActionListener listener;
	/**
	 * Read in bindLeaderItem to show the delete button on rows whose fromType is not 1; the
	 * default-leader switch does not depend on it.
	 */
	private boolean showSwitch = false;
	/**
	 * Sent as personId in the save request, so setGroupId must run before any switch is flipped;
	 * otherwise null is sent.
	 */
	private String groupId;

	public LeaderAdapter(List<PersonItem> leaders, Context context) {
		this.context = context;
		this.leaders = leaders;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	}

	public void setLeaderListener(LeaderActionListener listener) {
		this.listener = listener;
	}
	public void setShowSwitch(boolean showSwitch){
		this.showSwitch = showSwitch;
	}
	
	public void setGroupId(String groupId){
		this.groupId = groupId;
	}
	/**
	 * 是否包含 fromType 为 2 的负责人
	 */
	private boolean hasType2(List<PersonItem> items){
		if(items == null){
			return false;
		}
		// Linear scan that stops at the first fromType of 2; an empty list or one with no such
		// entry yields false.
		boolean result = false;
		for(int i = 0;i < items.size();i++){
			if (items.get(i).fromType == 2){
				result = true;
				break;
			}
		}
		return result;
	}
	
	private void toggleLeader(final Context ctx,
			final SwitchCompat switchView, final int position) {
		// No request is sent when the list is null or the leader has no personId; the switch then
		// stays in its new position.
		if (leaders != null && !StringUtils2.isEmpty(leaders.get(position).personId)) {
				int ptype;
				// A click on SwitchCompat toggles it before the OnClickListener runs, so isChecked
				// is already the new state: a switch newly on sends ptype 0 and one newly off
				// sends ptype 1.
				if (switchView.isChecked()) {
					ptype = 0;
				} else {
					ptype = 1;
				}
				final int type = ptype;
				SaveSubUsersDefaultParentsReq req = new SaveSubUsersDefaultParentsReq();
				req.defaultParentId = leaders.get(position).personId;
				req.ptype = type;
				req.personId = groupId;
				
				RequestExecutor.executeDeprecated(req, new BodylessResponse2(),new ResultCallback<BaseResponse2>() {

					@Override
					public void onResult(BaseResponse2 response) {
						// On success the new state is stored in the item's type field (1 on, 0
						// off), which later binds read to set the switch. The item is looked up
						// again by position when the response arrives.
						if(response.isSuccess()){
							leaders.get(position).type = switchView.isChecked() ? 1 : 0;
						}else{
							// On failure the user's toggle is undone. Example: the switch was off
							// and is tapped, so it is now on and ptype is 0; on failure
							// setChecked(false) turns it off again.
							if(type == 1){
								switchView.setChecked(true);
							}else{
								switchView.setChecked(false);
							}
							ToastUtils2.showShortToast(ctx,ctx.getString(R.string.contact_error_server));
						}
					}
				});
		}
	}
	private void bindLeaderItem(final List<PersonItem> leaders,final int position,LeaderHolder leaderHolder) {
		// For a null or empty list the method returns without touching the row.
		if(leaders!=null&&leaders.size()>0) {
			final LeaderHolder holder = leaderHolder;
			int current = leaders.get(position).fromType;
			//单独一个默认负责人，或指定负责人的显示
			if(leaders.size() == 1){
				// fromType 1 gets the default-leader header, the suffix and a switch checked when
				// type is 1. Any other value is shown as an assigned leader without suffix or
				// switch.
				if(current == 1){
					holder.divider.setVisibility(View.VISIBLE);
					holder.titleLayout.setVisibility(View.VISIBLE);
					holder.titleView.setText(R.string.contact_leader_default_leader);
					holder.titleSuffix.setVisibility(View.VISIBLE);
					holder.titleSuffix.setText(R.string.contact_leader_report_to_default_leaders);
					holder.nameView.setText(leaders.get(position).personName);
					ImageLoaderUtils.loadPeopleAvatar(context,leaders.get(position).photoUrl,holder.icon);
					holder.defaultSwitch.setVisibility(View.VISIBLE);
					holder.defaultSwitch.setChecked(leaders.get(position).type == 1);
				}else{
					holder.divider.setVisibility(View.VISIBLE);
					holder.titleLayout.setVisibility(View.VISIBLE);
					holder.titleView.setText(context.getString(R.string.contact_leader_assign_leader));
					holder.titleSuffix.setVisibility(View.GONE);
					holder.nameView.setText(leaders.get(position).personName);
					ImageLoaderUtils.loadPeopleAvatar(context,leaders.get(position).photoUrl,holder.icon);
					holder.defaultSwitch.setVisibility(View.GONE);
				}
			}else{
				// With several leaders, a header appears on row 0 and on any row whose fromType
				// differs from the row above. Example: fromTypes 1, 1, 2 give row 0 a default
				// header with a switch, row 1 no header but a switch, and row 2 an assigned header
				// without a switch.
				if(position == 0){
					if(current == 1){
						holder.divider.setVisibility(View.VISIBLE);
						holder.titleLayout.setVisibility(View.VISIBLE);
						holder.titleView.setText(context.getString(R.string.contact_leader_default_leader));
						holder.titleSuffix.setVisibility(View.VISIBLE);
						holder.titleSuffix.setText(context.getString(R.string.contact_leader_report_to_default_leaders));
						holder.nameView.setText(leaders.get(position).personName);
						ImageLoaderUtils.loadPeopleAvatar(context,leaders.get(position).photoUrl,holder.icon);
						holder.defaultSwitch.setVisibility(View.VISIBLE);
						holder.defaultSwitch.setChecked(leaders.get(position).type == 1);
					}else{
						holder.divider.setVisibility(View.VISIBLE);
						holder.titleLayout.setVisibility(View.VISIBLE);
						holder.titleView.setText(R.string.contact_leader_assign_leader);
						holder.titleSuffix.setVisibility(View.GONE);
						holder.nameView.setText(leaders.get(position).personName);
						ImageLoaderUtils.loadPeopleAvatar(context,leaders.get(position).photoUrl,holder.icon);
						holder.defaultSwitch.setVisibility(View.GONE);
					}
					
				}else{
					// Same section as the row above: the divider and header are hidden, but
					// default leaders still get their switch.
					if(leaders.get(position-1).fromType == current){
						holder.divider.setVisibility(View.GONE);
						holder.titleLayout.setVisibility(View.GONE);
						holder.nameView.setText(leaders.get(position).personName);
						ImageLoaderUtils.loadPeopleAvatar(context,leaders.get(position).photoUrl,holder.icon);
						if(current == 1){
							holder.defaultSwitch.setVisibility(View.VISIBLE);
							holder.defaultSwitch.setChecked(leaders.get(position).type == 1);
						}else{
							holder.defaultSwitch.setVisibility(View.GONE);
						}
					}else{
						if(current == 1){
							holder.divider.setVisibility(View.VISIBLE);
							holder.titleLayout.setVisibility(View.VISIBLE);
							holder.titleView.setText(context.getString(R.string.contact_leader_default_leader));
							holder.titleSuffix.setVisibility(View.VISIBLE);
							holder.titleSuffix.setText(context.getString(R.string.contact_leader_report_to_default_leaders));
							holder.nameView.setText(leaders.get(position).personName);
							ImageLoaderUtils.loadPeopleAvatar(context,leaders.get(position).photoUrl,holder.icon);
							holder.defaultSwitch.setVisibility(View.VISIBLE);
							holder.defaultSwitch.setChecked(leaders.get(position).type == 1);
						}else{
							holder.divider.setVisibility(View.VISIBLE);
							holder.titleLayout.setVisibility(View.VISIBLE);
							holder.titleView.setText(context.getString(R.string.contact_leader_assign_leader));
							holder.titleSuffix.setVisibility(View.GONE);
							holder.nameView.setText(leaders.get(position).personName);
							ImageLoaderUtils.loadPeopleAvatar(context,leaders.get(position).photoUrl,holder.icon);
							holder.defaultSwitch.setVisibility(View.GONE);
						}
					}
				}
			}
			// The delete button shows only when showSwitch is true and the row is not a default
			// leader (fromType other than 1).
			if(showSwitch){
				if(current != 1){
					holder.deleteButton.setVisibility(View.VISIBLE);
				}else{
					holder.deleteButton.setVisibility(View.GONE);
				}
			}else{
				holder.deleteButton.setVisibility(View.GONE);
			}
			// Listeners are replaced on every bind so that a recycled row acts on its current
			// position and holder, not the ones it was first inflated for.
			holder.defaultSwitch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					toggleLeader(context,holder.defaultSwitch, position);
					NBSActionInstrumentation.onClickEventExit();
				}
			});
			holder.deleteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					NBSActionInstrumentation.onClickEventEnter(v, this);
					if (listener != null) {
						listener.onLeaderAction(leaders.get(position));
					}
					NBSActionInstrumentation.onClickEventExit();
				}
			});
	    }
	}

	/**
	 * Receives the PersonItem whose delete button was tapped; the adapter does not remove it from
	 * the list itself.
	 */
	public interface LeaderActionListener {
		public void onLeaderAction(PersonItem item);
	}

	@Override
	public int getCount() {
		// leaders must be non-null here, although bindLeaderItem accepts null.
		return this.leaders.size();
	}

	@Override
	public Object getItem(int position) {
		return this.leaders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LeaderHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.act_establish_leader_item, null);
			holder = new LeaderHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (LeaderHolder)convertView.getTag();
		}
		
		boolean hasType2 = hasType2(leaders);
		bindLeaderItem(leaders,position, holder);
		return convertView;
	}
	
	/**
	 * Views of act_establish_leader_item, looked up once per inflated row and kept in its tag.
	 */
	private class LeaderHolder{
		public TextView divider;
		public LinearLayout titleLayout;
		public TextView titleView;
		public TextView titleSuffix;
		public ImageView icon;
		public TextView nameView;
		public SwitchCompat defaultSwitch;
		public TextView deleteButton;
		public LeaderHolder(View convertView){
			divider = (TextView) convertView
					.findViewById(R.id.tv_leader_divide_line);
			titleLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_leader_title);
			titleView = (TextView) convertView
					.findViewById(R.id.tv_title);
			titleSuffix = (TextView) convertView
					.findViewById(R.id.tv_title_suffix);
			icon = (ImageView) convertView
					.findViewById(R.id.iv_leader_icon);
			nameView = (TextView) convertView
					.findViewById(R.id.tv_leader_name);
			defaultSwitch = (SwitchCompat) convertView
					.findViewById(R.id.switch_choose_defaultleader);
			deleteButton = (TextView) convertView
					.findViewById(R.id.right_btn_delete);
		}
	}

}
