/*
 * Backs a list widget with a list of Group objects, inflating one row layout per position and
 * reusing recycled rows through a ViewHolder2 kept in the row's tag. Each row shows the group name
 * and an avatar. loadGroupAvatar derives the avatar's URL and placeholder from the group's kind
 * and type.
 */
package com.dornemex.eas.eclite.ui.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.util.ImageRotationUtil;
import com.dornemex.eas.eclite.model.Group;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.group.FoldedGroupType;

import java.util.List;

public class GroupListAdapter extends BaseAdapter {

    /**
     * Shared across getView calls and reassigned each time to the holder of the row being bound.
     */
    private ViewHolder2 holder;

    /**
     * Caches the row's name and avatar views so a recycled row skips findViewById.
     */
    class ViewHolder2 {
        TextView nameView;
        ImageView avatarView;

        public ViewHolder2(View view) {
            nameView = (TextView) view.findViewById(com.aldemex.vvsdk.R.id.tv_group_name);
            avatarView = (ImageView) view.findViewById(R.id.iv_group_photo);
        }
    }

    private List<Group> groups;
    private LayoutInflater inflater;

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list are what
     * getCount and getView see.
     */
    public GroupListAdapter(List<Group> data, Context ctx) {
        super();
        this.groups = data;
        inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Picks the placeholder and URL by group kind. An invented group takes its icon from
     * FoldedGroupType keyed by groupId and drops the URL and namespace; a relation group uses the
     * relation placeholder. A spec of 1 or 2 comes from the relation tag or from the single or
     * multi type. Spec 1 goes through appendSpec180Param, and spec 2 appends a path segment, so a
     * multi group's URL u becomes u/2.
     */
    public void loadGroupAvatar(Group group, int placeholderResId, String namespace, ImageView imageView) {
        if (group == null) {
            return;
        }
        String url = group.headerUrl;
        if (group.isInventGroup()) {
            placeholderResId = FoldedGroupType.fromKey(group.groupId).getIconRes();
            url = "";
            namespace = "";
        }
        if (group.isRelationGroup()) {
            placeholderResId = R.drawable.relation_company;
        }
        int specType = 0;
        if (group.groupType == Group.RELATION_GROUP_TYPE) {
            if (group.tag.equals("1")) {
                specType = 1;
            } else if (group.tag.equals("2")) {
                specType = 2;
            }
        } else if (group.groupType == Group.SINGLE_GROUP) {
            specType = 1;
        } else if (group.groupType == Group.MULTI_GROUP) {
            specType = 2;
        }
        if (specType != 0) {
            if (specType == 1) {
                url = ImageRotationUtil.appendSpec180Param(url);
            } else {
                url = url + "/" + specType;
            }
        }
        ImageLoaderUtils.loadTaggedImage(MelvenixApplication.getAppContext(), url, imageView, placeholderResId, false, namespace, 10, 17, 25);
    }

    public int getCount() {
        return groups.size();
    }


    public Object getItem(int position) {
        return groups.get(position);
    }


    public long getItemId(int position) {
        // Positions double as ids, so an id changes when items shift in the list.
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A new row is inflated and tagged with a fresh holder; a recycled row reuses the holder
        // from its tag.
        if (convertView == null) {
            v = inflater.inflate(R.layout.simple_group_list_adapter_view, null);
            holder = new ViewHolder2(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder2) convertView.getTag();
        }
        Group item = groups.get(position);
        if (item != null) {
            loadGroupAvatar(item, R.drawable.common_img_group, "", holder.avatarView);
            holder.nameView.setText(item.groupName);
        }
        return v;
    }
}
