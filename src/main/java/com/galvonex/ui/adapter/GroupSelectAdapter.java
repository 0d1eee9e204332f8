/*
 * Lists chat groups for selection, optionally with check marks. Each group is turned into a
 * person-like record so it can be compared against a list of already selected persons. setGroups
 * can drop groups already in that selection before storing the list. getView binds name, avatar,
 * second line, group-class tag, top marker and check state through a shared list-item holder.
 * Membership tests use List.contains, so they rely on PersonDetail's equals for records that carry
 * only an id, name, photo and the fake flag.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.group.FoldedGroupType;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;

import java.util.Iterator;
import java.util.List;

/**
 * 群选择适配器
 */
public class GroupSelectAdapter extends BaseAdapter {

    private Context context;
    private List<PersonDetail> selectedPersons;
    private List<Group> groups;
    /**
     * When true, each row shows a left check image that reflects membership in selectedPersons.
     */
    private boolean checkable = false;
    /**
     * When true, setGroups removes groups already selected; the list given to the constructor is
     * stored without this filtering.
     */
    private boolean excludeSelected = false;

    public GroupSelectAdapter(Context context, List<PersonDetail> selectedPersons, List<Group> groups, boolean checkable, boolean excludeSelected) {
        this.context = context;
        this.selectedPersons = selectedPersons;
        this.groups = groups;
        this.checkable = checkable;
        this.excludeSelected = excludeSelected;
    }

    /**
     * The group as an item of the person selection (the same as toPersonDetail).
     */
    public static PersonDetail toSelectItem(Group group) {
        return toPersonDetail(group);
    }

    /**
     * Builds a new PersonDetail from the group's id, name and header url, with isFake set to true;
     * toSelectItem returns the same record.
     */
    public static PersonDetail toPersonDetail(Group group) {
        PersonDetail personDetail = new PersonDetail();
        personDetail.id = group.groupId;
        personDetail.name = group.groupName;
        personDetail.photoUrl = group.headerUrl;
        personDetail.isFake = true;
        return personDetail;
    }

    public void setGroups(List<Group> groups) {
        // Filters in place through the iterator, so the caller's list itself loses those groups
        // and must support removal; removing through the iterator avoids a
        // ConcurrentModificationException during the loop.
        if (excludeSelected && selectedPersons != null) {
            Iterator<Group> iterator = groups.iterator();
            while (iterator.hasNext()) {
                Group group = iterator.next();
                if (selectedPersons.contains(toPersonDetail(group))) {
                    iterator.remove();
                }
            }
        }

        this.groups = groups;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any groups are set.
        return groups != null ? groups.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return groups != null ? groups.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        ViewHolder2 viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.group_select_list_item, parent, false);
            viewHolder = new ViewHolder2(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) convertView.getTag();
        }

        // Built on each bind only for the membership check that drives the check image below.
        PersonDetail personDetail = toPersonDetail(groups.get(position));

        Group group = groups.get(position);
        viewHolder.contactInfoHolder.setFirstLineTextOrBlank(group.groupName);
        int defResId = R.drawable.common_img_people;
        // Groups for which isInventGroup is true use the icon of the FoldedGroupType found from
        // their id as the fallback avatar; the rest fall back to the generic people image.
        if (group != null && group.isInventGroup()) {
            defResId = FoldedGroupType.fromKey(group.groupId).getIconRes();
        }
        viewHolder.contactInfoHolder.loadGroupAvatar(group, defResId);
        viewHolder.contactInfoHolder.bindSecondLine(group);

        //联系人的分组和可信
        viewHolder.contactInfoHolder.clearFirstLineDrawables();
        // An empty group class passes an empty string, so updateGroupTag still gets the group's
        // external flag.
        if(!group.isGroupClassEmpty()){
            viewHolder.contactInfoHolder.updateGroupTag(group.groupClass, group.isExtGroup());
        } else {
            viewHolder.contactInfoHolder.updateGroupTag("", group.isExtGroup());
        }

        // The top marker shows only for groups that are top and for which isInventGroup is false.
        if (group.isTop()) {
            if (group.isInventGroup()) {
                viewHolder.contactInfoHolder.setTopAvatarIconVisibility(View.GONE);
            } else {
                viewHolder.contactInfoHolder.setTopAvatarIconVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.contactInfoHolder.setTopAvatarIconVisibility(View.GONE);
        }

        if (checkable) {
            viewHolder.contactInfoHolder.setLeftCheckVisibility(View.VISIBLE);
            if (selectedPersons != null && selectedPersons.contains(personDetail)) {
                viewHolder.contactInfoHolder.setLeftCheckImage(R.drawable.common_select_check);
            } else {
                viewHolder.contactInfoHolder.setLeftCheckImage(R.drawable.common_select_uncheck);
            }
        } else {
            viewHolder.contactInfoHolder.setLeftCheckVisibility(View.GONE);
        }

        // Only the first row hides its divider line.
        if(position == 0){
            viewHolder.dividerView.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder2 {
        private CommonListItemHolder contactInfoHolder;
        private View dividerView;

        public ViewHolder2(View view) {
            contactInfoHolder = ((CommonListItem) view.findViewById(R.id.common_list_item)).getContactInfoHolder();
            dividerView = view.findViewById(R.id.common_item_withavatar_diverline);
        }
    }
}
