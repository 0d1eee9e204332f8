/*
 * Lists departments, members and roles with label rows in one RecyclerView, as display-only rows.
 * getItemViewType maps each ChangeAppPermissionWrapper's view type to a number (0 label, 1
 * department, 2 member, 3 role), onCreateViewHolder inflates the layout and holder for that
 * number, and onBindViewHolder casts the holder back by the same number, so the three switches
 * must stay in step. addWrappers appends to the list and re-sorts all of it by flags. Check icons,
 * checkboxes and arrows are hidden on every row.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.entity.ChangeAppPermissionWrapper;
import com.melvenix.android.ui.viewholder.DepartmentViewHolder;
import com.melvenix.android.ui.viewholder.MemberViewHolder;
import com.melvenix.android.ui.viewholder.TagViewHolder;
import com.aldemex.melvenix.client.R;
import com.galvonex.ui.adapter.viewholder.RoleViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChangeAppPermissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Starts empty; addWrappers is the only method here that fills it.
     */
    private List<ChangeAppPermissionWrapper> wrappers = new ArrayList<>();

    public ChangeAppPermissionAdapter(Context context) {
        this.context = context;
    }

    public int getItemCount() {
        return wrappers.size();
    }

    public int getItemViewType(int position) {
        int type;
        switch (wrappers.get(position).getViewType()) {
            case DEPARTMENT:
                type = 1;
                break;
            case MEMBER:
                type = 2;
                break;
            case ROLE:
                type = 3;
                break;
            // Any other wrapper type is shown as a label row with type 0.
            default:
                type = 0;
        }

        return type;
    }

    public void addWrappers(List<ChangeAppPermissionWrapper> wrapperList) {
        if (wrappers == null) {
            wrappers = new ArrayList<>();
        }
        wrappers.addAll(wrapperList);
        // Sorts the whole list, earlier wrappers included, ascending by flags, so flags 2, 0, 1
        // end as 0, 1, 2; Collections.sort is stable, so equal flags keep their insertion order.
        // No notify call is made, so the caller must refresh the RecyclerView.
        Collections.sort(wrappers, new Comparator<ChangeAppPermissionWrapper>() {
            @Override
            public int compare(ChangeAppPermissionWrapper o1, ChangeAppPermissionWrapper o2) {
                return o1.getFlags() - o2.getFlags();
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ChangeAppPermissionWrapper wrapper = wrappers.get(position);
        // The holder's type was set by RecyclerView from getItemViewType when it was created, so
        // each cast matches the layout inflated for it.
        int type = holder.getItemViewType();
        switch (type) {
            case 0:
                TagViewHolder tagViewHolder = (TagViewHolder) holder;
                tagViewHolder.infoText.setText(wrapper.getLabel());
                break;

            case 1:
                DepartmentViewHolder departmentViewHolder = (DepartmentViewHolder) holder;
                departmentViewHolder.rightIcon.setVisibility(View.GONE);
                // A department comes from either an OrgDetail or an org info object, and the
                // OrgDetail name wins when both are present.
                if (wrapper.getOrgDetail() != null) {
                    departmentViewHolder.nameText.setText(wrapper.getOrgDetail().getOrgName());
                } else {
                    departmentViewHolder.nameText.setText(wrapper.getOrgInfo().getName());
                }
                // INVISIBLE keeps the check icon's space, while GONE on the count text removes it.
                departmentViewHolder.checkIcon.setVisibility(View.INVISIBLE);
                departmentViewHolder.countText.setVisibility(View.GONE);
                departmentViewHolder.divider.setVisibility(View.VISIBLE);

                break;

            case 2:
                MemberViewHolder memberViewHolder = (MemberViewHolder) holder;
                memberViewHolder.titleLayout.setVisibility(View.GONE);
                // Member rows fill name, job title and photo, with common_img_people as the photo
                // placeholder.
                memberViewHolder.nameText.setText(wrapper.getPersonDetail().name);
                memberViewHolder.jobTitleText.setVisibility(View.VISIBLE);
                memberViewHolder.jobTitleText.setText(wrapper.getPersonDetail().jobTitle);
                memberViewHolder.dividerView.setVisibility(View.VISIBLE);
                memberViewHolder.registerTag.setVisibility(View.INVISIBLE);
                ImageLoaderUtils.loadAppIconDefault(context, wrapper.getPersonDetail().photoUrl, memberViewHolder.portraitView, R.drawable.common_img_people);
                break;

            case 3:
                RoleViewHolder roleViewHolder = (RoleViewHolder) holder;

                roleViewHolder.arrowIcon.setVisibility(View.GONE);
                // The role's person count is kept in subtitle and its name in title.
                roleViewHolder.countText.setText(wrapper.getRoleData().subtitle);
                roleViewHolder.nameText.setText(wrapper.getRoleData().title);
                roleViewHolder.checkBox.setVisibility(View.GONE);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        switch (viewType) {
            case 1:
                // Inflating with the parent but without attaching gives the view the
                // RecyclerView's layout params and leaves adding it to RecyclerView.
                view = LayoutInflater.from(context).inflate(R.layout.department_select_item, parent, false);
                holder = new DepartmentViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(context).inflate(R.layout.colleague_list_item_new, parent, false);
                holder = new MemberViewHolder(view);
                break;
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.role_select_item, parent, false);
                holder = new RoleViewHolder(view);
                break;

            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.app_permission_tag, parent, false);
                holder = new TagViewHolder(view);
                break;

            default:
                holder = null;
                break;
        }

        return holder;
    }
}
