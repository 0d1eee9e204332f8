/*
 * Fills a ListView with a flat list of RoleInfo rows in role_listview_item. A row shows the
 * role-type header only when it starts a run of equal types, and shows a bottom divider only when
 * the next row has the same type. Check icons mirror membership in selectedList, which the adapter
 * reads but never changes. A tap on a row hands its RoleInfo to RoleGroupSelectListener, so the
 * caller must update selectedList and refresh the list. The three roleType fields are scratch
 * values that each getView call overwrites.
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

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.contact.domain.RoleGroup;
import com.galvonex.contact.domain.RoleInfo;

import java.util.List;

public class RoleGroupAdapter extends BaseAdapter{

	private Context context;
	private List<RoleInfo> roleList;
	/**
	 * Checked state is found with List.contains, so a row shows as checked only when RoleInfo
	 * equality matches an entry here. A null or empty list means nothing is checked.
	 */
	private List<RoleInfo> selectedList;
	private List<RoleGroup> roleGroups;
    private RoleGroupSelectListener selectListener;
    private boolean checkable;
    private String currentRoleType;// 当前项的roleType
    private String nextRoleType;// 后一个的roleType
    private String prevRoleType;// 前一个的roleType

    public void setSelectListener(RoleGroupSelectListener selectListener){
        this.selectListener = selectListener;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    /**
     * The lists are kept by reference, so the caller's changes appear after notifyDataSetChanged.
     * roleList must be non-null because getCount reads its size.
     */
    public RoleGroupAdapter(Context context, List<RoleInfo> roleList, List<RoleGroup> roleGroups, List<RoleInfo> selectedList){
	    this.context = context;
	    this.roleList = roleList;
	    this.roleGroups = roleGroups;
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
	public View getView(final int i, View view, ViewGroup viewGroup) {
		RoleGroupHolder holder = null;
		// Recycled rows reuse the holder stored as the view's tag, so every visible part is set
		// again below rather than assumed.
		if(view == null){
			view = LayoutInflater.from(context).inflate(R.layout.role_listview_item, null);
			holder = new RoleGroupHolder(view);
			view.setTag(holder);
		}else{
			holder = (RoleGroupHolder)view.getTag();
		}
        if (roleGroups.size() <= 1){
            holder.roleTypeRoot.setVisibility(View.GONE);
        }else{
            holder.roleTypeRoot.setVisibility(View.VISIBLE);
        }
		final RoleInfo roleInfo = roleList.get(i);
		holder.dividerTitle.setText(roleInfo.getBelongRoleType());
        holder.countText.setText(roleInfo.getPersonCount() + "");
		holder.roleNameText.setText(roleInfo.getRolename());
		if(checkable){
			holder.checkRoot.setVisibility(View.VISIBLE);
			holder.checkIcon.setVisibility(View.VISIBLE);
		}else{
			holder.checkRoot.setVisibility(View.GONE);
			holder.checkIcon.setVisibility(View.GONE);
		}

		// Appending "" keeps currentRoleType non-null so the equals calls below cannot throw. A
		// null type becomes "null", which never equals a null neighbour.
		this.currentRoleType = roleInfo.getBelongRoleType() + "";

		// Rows at either end compare against "". So the first row shows its header and the last
		// row hides its divider, unless the row's own type is "".
		if (i - 1 < 0) {
			this.prevRoleType = "";
		}else{
			this.prevRoleType = roleList.get(i - 1).getBelongRoleType();
		}

		if (i + 1 >= roleList.size()) {
			this.nextRoleType = "";
		}else{
			this.nextRoleType = roleList.get(i + 1).getBelongRoleType();
		}

		// Example with the types [A, A, B]. Row 0 shows a header and a divider. Row 1 hides the
		// header because the previous row is A, and hides the divider because the next is B. Row 2
		// shows a header and hides the divider because it is last.
		if(currentRoleType.equals(prevRoleType)){
			holder.roleTypeRoot.setVisibility(View.GONE);
		}else{
			holder.roleTypeRoot.setVisibility(View.VISIBLE);
		}

		if (currentRoleType.equals(nextRoleType)){
			holder.bottomDivider.setVisibility(View.VISIBLE);
		}else{
			holder.bottomDivider.setVisibility(View.GONE);
		}

        // Only roles found in selectedList get the checked image. Every other case sets the
        // unchecked image explicitly, so a recycled row never keeps the previous row's check mark.
        if(selectedList != null && !selectedList.isEmpty()){
            if(selectedList.contains(roleInfo)){
                holder.checkIcon.setImageResource(R.drawable.common_select_check);
            }else{
                holder.checkIcon.setImageResource(R.drawable.common_select_uncheck);
            }
        }else{
            holder.checkIcon.setImageResource(R.drawable.common_select_uncheck);
        }

        // A new listener is attached on each bind so that a recycled view reports the role it
        // shows now. That is why roleInfo is captured as final.
        holder.searchClickRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view,this);
            // Without a listener, taps are ignored.
            if (selectListener != null){
                selectListener.onRoleSelected(roleInfo);
            }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
		return view;
	}

	/**
	 * Looks up the row's child views once per inflated view, so later binds skip findViewById.
	 */
	public class RoleGroupHolder{

		private TextView dividerTitle;
		private ImageView checkIcon;
		private TextView countText;
		private TextView roleNameText;
		private LinearLayout roleTypeRoot;
		private LinearLayout checkRoot;
		private LinearLayout searchClickRoot;
		private View bottomDivider;

		public RoleGroupHolder(View view){

            checkRoot = (LinearLayout)view.findViewById(R.id.ll_check_root);
            searchClickRoot = (LinearLayout)view.findViewById(R.id.ll_search_clicked_root);
			roleTypeRoot = (LinearLayout)view.findViewById(R.id.ll_roletype_root);
			dividerTitle = (TextView)view.findViewById(R.id.tv_divider_title);
			roleNameText = (TextView)view.findViewById(R.id.tv_rolename);
			checkIcon = (ImageView)view.findViewById(R.id.iv_check);
			countText = (TextView)view.findViewById(R.id.tv_count);
			bottomDivider = view.findViewById(R.id.divider_bottom);
		}
	}

    /**
     * Called with the RoleInfo of the tapped row.
     */
    public interface RoleGroupSelectListener{
        public void onRoleSelected(RoleInfo roleInfo);
    }
}
