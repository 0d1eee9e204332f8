/*
 * Displays RoleTag rows in role_listview_item, grouped by role type. A header with the type name
 * appears at the first row of each run of equal types, and a bottom divider appears only between
 * rows of the same type. groupList is read only for its size: with one group or fewer, every
 * header is hidden. checkable only shows or hides the check column, and the adapter has no
 * selection state or click handling.
 */
package com.galvonex.contact.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldemex.melvenix.client.R;
import com.galvonex.contact.domain.RoleTag;
import com.galvonex.contact.domain.RoleTagGroup;

import java.util.List;

public class RoleTagAdapter extends BaseAdapter{

	private Context context;
	private List<RoleTag> tagList;
	private List<RoleTagGroup> groupList;
	private boolean checkable;
	private String currentGroupName;// 当前项的分组名
	private String nextGroupName;// 后一个的分组名
	private String prevGroupName;// 前一个的分组名

	public RoleTagAdapter(Context context, List<RoleTag> tagList, List<RoleTagGroup> groupList){
		this.context = context;
		this.tagList = tagList;
		this.groupList = groupList;
	}
	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}
	@Override
	public int getCount() {
		return tagList.size();
	}

	@Override
	public Object getItem(int i) {
		return tagList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		RoleTagHolder holder = null;
		if(view == null){
			view = LayoutInflater.from(context).inflate(R.layout.role_listview_item, null);
			holder = new RoleTagHolder(view);
			view.setTag(holder);
		}else{
			holder = (RoleTagHolder)view.getTag();
		}
		
		final RoleTag tag = tagList.get(i);
		holder.dividerTitle.setText(tag.getBelongRoleType());
		// getCount returns an int, so it is turned into text first; setText with a bare int would
		// treat it as a string resource id.
		holder.countText.setText(tag.getCount() + "");
		holder.roleNameText.setText(tag.getRoleName());
		if(checkable){
			holder.checkRoot.setVisibility(View.VISIBLE);
			holder.checkIcon.setVisibility(View.VISIBLE);
		}else{
			holder.checkRoot.setVisibility(View.GONE);
			holder.checkIcon.setVisibility(View.GONE);
		}

		// Appending "" keeps currentGroupName non-null for the equals calls below.
		this.currentGroupName = tag.getBelongRoleType() + "";

		// Neighbours past either end count as "", so the first row gets a header and the last row
		// gets no divider.
		if (i - 1 < 0) {
			this.prevGroupName = "";
		}else{
			this.prevGroupName = tagList.get(i - 1).getBelongRoleType();
		}
		
		if (i + 1 >= tagList.size()) {
			this.nextGroupName = "";
		}else{
			this.nextGroupName = tagList.get(i + 1).getBelongRoleType();
		}
		
		// Example with the types [A, B, B]. Row 0 shows a header and no divider. Row 1 shows a
		// header and a divider. Row 2 hides the header and the divider.
		if(currentGroupName.equals(prevGroupName)){
			holder.roleTypeRoot.setVisibility(View.GONE);
		}else{
			holder.roleTypeRoot.setVisibility(View.VISIBLE);
		}
		
		if (currentGroupName.equals(nextGroupName)){
			holder.bottomDivider.setVisibility(View.VISIBLE);
		}else{
			holder.bottomDivider.setVisibility(View.GONE);
		}
		
		// This check runs last so it overrides the header choice above; one group needs no section
		// titles.
		if (groupList.size()<= 1) {
			holder.roleTypeRoot.setVisibility(View.GONE);
		}

		return view;
	}



	/**
	 * Caches the child views of one inflated row so later binds skip findViewById.
	 */
	public class RoleTagHolder{

		private TextView dividerTitle;
		private ImageView checkIcon;
		private TextView countText;
		private TextView roleNameText;
		private LinearLayout roleTypeRoot;
		private LinearLayout checkRoot;
		private View bottomDivider;

		public RoleTagHolder(View view){

			checkRoot = (LinearLayout)view.findViewById(R.id.ll_check_root);
			roleTypeRoot = (LinearLayout)view.findViewById(R.id.ll_roletype_root);
			dividerTitle = (TextView)view.findViewById(R.id.tv_divider_title);
			roleNameText = (TextView)view.findViewById(R.id.tv_rolename);
			checkIcon = (ImageView)view.findViewById(R.id.iv_check);
			countText = (TextView)view.findViewById(R.id.tv_count);
			bottomDivider = view.findViewById(R.id.divider_bottom);
		}
	}

}
