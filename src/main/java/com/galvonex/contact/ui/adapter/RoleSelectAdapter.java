/*
 * Shows a flat list of RoleInfo in role_listview_item without group headers, with an optional
 * check column whose icon mirrors membership in selectedList. A tap on the check area reports the
 * role at that position to RoleSelectListener. The adapter never edits selectedList, so the caller
 * must update it and call notifyDataSetChanged to move the check mark.
 */
package com.galvonex.contact.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.domain.RoleInfo;

import java.util.List;

public class RoleSelectAdapter extends BaseAdapter{

	private Context context;
	private List<RoleInfo> roleList;
	private List<RoleInfo> selectedList;
	private RoleSelectListener selectListener;
	private boolean checkable;

	public void setSelectListener(RoleSelectListener selectListener){
		this.selectListener = selectListener;
	}

	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}

	public RoleSelectAdapter(Context context, List<RoleInfo> roleList , List<RoleInfo> selectedList){
		this.context = context;
		this.roleList = roleList;
		this.selectedList = selectedList;
	}

	@Override
	public int getCount() {
		return roleList.size();
	}

	@Override
	public Object getItem(int i) {
		return roleList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		RoleInfoHolder holder = null;
		if(view == null){
			view = LayoutInflater.from(context).inflate(R.layout.role_listview_item, null);
			holder = new RoleInfoHolder(view);
			view.setTag(holder);
		}else{
			holder = (RoleInfoHolder)view.getTag();
		}

		holder.roleTypeRoot.setVisibility(View.GONE);// 隐藏title
		final RoleInfo roleInfo = roleList.get(position);
		
		// Null and "" counts both show as empty text, and any other value is shown unchanged.
		if(TextUtils.isEmpty(roleInfo.getPersonCount())){
			holder.countText.setText("");
		}else{
			holder.countText.setText(roleInfo.getPersonCount());
		}
		holder.roleNameText.setText(roleInfo.getRolename());
		// checkable only shows or hides the check column, and because the column is the only tap
		// target, rows cannot be picked while it is hidden.
		if(checkable){
			holder.checkRoot.setVisibility(View.VISIBLE);
			holder.checkIcon.setVisibility(View.VISIBLE);
		}else{
			holder.checkRoot.setVisibility(View.GONE);
			holder.checkIcon.setVisibility(View.GONE);
		}
		// The last row drops its bottom divider; with one row, that single row shows none.
		if(position == roleList.size()-1){
			holder.bottomDivider.setVisibility(View.GONE);
		}else{
			holder.bottomDivider.setVisibility(View.VISIBLE);
		}
		
		// A row is checked only when selectedList contains an equal RoleInfo. Every other case
		// sets the unchecked image, so recycled rows never keep an old mark.
		if(selectedList != null && !selectedList.isEmpty()){
			if(selectedList.contains(roleInfo)){
				holder.checkIcon.setImageResource(R.drawable.common_select_check);
			}else{
				holder.checkIcon.setImageResource(R.drawable.common_select_uncheck);
			}
		}else{
			holder.checkIcon.setImageResource(R.drawable.common_select_uncheck);
		}

		// The role is looked up in roleList when the tap happens, using the position captured at
		// bind time. Without a listener, the tap does nothing.
		holder.checkRoot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NBSActionInstrumentation.onClickEventEnter(view,this);
				if (selectListener != null){
					selectListener.onRoleSelected(roleList.get(position));
				}
				NBSActionInstrumentation.onClickEventExit();
			}
		});
		return view;
	}



	public class RoleInfoHolder{

		private TextView dividerTitle;
		private ImageView checkIcon;
		private TextView countText;
		private TextView roleNameText;
		private LinearLayout roleTypeRoot;
		private LinearLayout checkRoot;
		private View bottomDivider;

		/**
		 * Caches the child views of one inflated row so later binds skip findViewById.
		 */
		public RoleInfoHolder(View view){

			checkRoot = (LinearLayout)view.findViewById(R.id.ll_check_root);
			roleTypeRoot = (LinearLayout)view.findViewById(R.id.ll_roletype_root);
			dividerTitle = (TextView)view.findViewById(R.id.tv_divider_title);
			roleNameText = (TextView)view.findViewById(R.id.tv_rolename);
			checkIcon = (ImageView)view.findViewById(R.id.iv_check);
			countText = (TextView)view.findViewById(R.id.tv_count);
			bottomDivider = view.findViewById(R.id.divider_bottom);
		}
	}

	/**
	 * Called with the role behind the tapped check area.
	 */
	public interface RoleSelectListener{
		public void onRoleSelected(RoleInfo roleInfo);
	}

}
