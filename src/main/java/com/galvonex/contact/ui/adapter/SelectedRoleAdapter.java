/*
 * Shows the list of chosen RoleInfo entries in the department_select_bottom_item layout, one role
 * name per row. The caller's list is held by reference, so additions and removals appear after
 * notifyDataSetChanged.
 */
package com.galvonex.contact.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldemex.melvenix.client.R;
import com.galvonex.contact.domain.RoleInfo;

import java.util.List;

public class SelectedRoleAdapter extends BaseAdapter{

	private Context context;
	private List<RoleInfo> roleList;

	public SelectedRoleAdapter(Context context, List<RoleInfo> roleList){
		this.context = context;
		this.roleList = roleList;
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
	public View getView(final int i, View view, ViewGroup viewGroup) {
		// Rows are recycled through the holder kept in the view's tag, so the name is set again on
		// each bind.
		RoleNameHolder holder = null;
		if(view == null){
			view = LayoutInflater.from(context).inflate(R.layout.department_select_bottom_item, null);
			holder = new RoleNameHolder(view);
			view.setTag(holder);
		}else{
			holder = (RoleNameHolder)view.getTag();
		}
		final RoleInfo roleInfo = roleList.get(i);
		// Only the role name is shown; count and type are not displayed here.
		holder.nameText.setText(roleInfo.getRolename());

		return view;
	}

	public class RoleNameHolder{

		private TextView nameText;
		private LinearLayout rootView;

		/**
		 * Looks up the name view and row root once per inflated row.
		 */
		public RoleNameHolder(View view){
			nameText = (TextView)view.findViewById(R.id.tv_depname);
			rootView = (LinearLayout)view.findViewById(R.id.ll_dept_tree_bg);
		}
	}

}
