/*
 * Lists group categories as rows of a contact-style item with the avatar removed, showing each
 * category name and, when selectMode is false, its entry count. The host sets selectMode, the
 * selected category and a click listener, and getView reads all three on every bind. When
 * selectMode is false, the row matching the selection shows a select icon. Whenever a listener is
 * set, that matching row is also disabled. Any enabled row's click passes its category to the
 * listener.
 */
package com.galvonex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.util.StringUtils2;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.GroupClassifyEntity;

import java.util.List;

/**
 * 群分组列表适配器
 */
public class GroupClassifyAdapter extends BaseAdapter {

    /**
     * Final reference to the caller's list; the adapter only reads it and never replaces it.
     */
    private final List<GroupClassifyEntity> groups;
    private OnGroupClassifyClickListener listener;
    private boolean selectMode;
    private GroupClassifyEntity selectedGroup;
    private Context context;

    public GroupClassifyAdapter(Context context, List<GroupClassifyEntity> groups) {
        this.groups = groups;
        this.context = context;
    }


    public void setOnGroupClassifyClickListener(OnGroupClassifyClickListener listener) {
        this.listener = listener;
    }

    public void setSelectMode(boolean selectMode) {
        // Read on every bind, so changing it affects rows only after they are rebound.
        this.selectMode = selectMode;
    }

    public void setSelectedGroup(GroupClassifyEntity selectedGroup) {
        this.selectedGroup = selectedGroup;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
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
                    .inflate(R.layout.v8_contact_list_item, parent, false);
            // Done only at inflation; recycled views were inflated here, so they already have the
            // avatar hidden.
            convertView.findViewById(R.id.avatar_layout).setVisibility(View.GONE);    //对于分组，不需要显示头像
            viewHolder = new ViewHolder2(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder2) convertView.getTag();
        }

        final GroupClassifyEntity group = groups.get(position);
        viewHolder.firstLineText.setText(group.name);
        // The count line is hidden when selectMode is set, when the id is empty, or when the count
        // is zero; otherwise it shows R.string.entries formatted with the count, for example with
        // 5 filled in.
        if (selectMode || StringUtils2.isEmpty(group.id) || group.count == 0) {
            viewHolder.secondLineText.setVisibility(View.GONE);
        } else {
            viewHolder.secondLineText.setVisibility(View.VISIBLE);
            viewHolder.secondLineText.setText(AppHelper.getFormattedString(R.string.entries, group.count));
        }

        // When selectMode is true the right icon is left untouched, so it keeps the state from the
        // layout or from the row's previous bind.
        if (!selectMode) {
            viewHolder.rightIcon.setImageResource(R.drawable.group_classify_select);
            // Matching is by id, so selectedGroup.id must be non-null whenever a selection is set.
            if (selectedGroup != null && selectedGroup.id.equals(group.id)) {
                viewHolder.rightIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.rightIcon.setVisibility(View.GONE);
            }
        }

        // A new click listener is attached on each bind and captures this row's final group, so a
        // recycled view reports the group it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                listener.onGroupClassifyClick(group);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The row for the current selection is disabled only when a listener is registered; each
        // other case re-enables the view, undoing a previous bind.
        if (selectedGroup != null && selectedGroup.id.equals(group.id) && listener != null) {
            convertView.setEnabled(false);
        } else {
            convertView.setEnabled(true);
        }

        return convertView;
    }

    class ViewHolder2 {
        ImageView rightIcon;
        TextView firstLineText;
        TextView secondLineText;

        public ViewHolder2(View view) {
            rightIcon = (ImageView) view.findViewById(R.id.right_icon);
            firstLineText = (TextView) view.findViewById(R.id.first_line_text);
            secondLineText = (TextView) view.findViewById(R.id.second_line_text);
        }
    }

    /**
     * Receives the category of the clicked row.
     */
    public interface OnGroupClassifyClickListener {
        void onGroupClassifyClick(GroupClassifyEntity entity);
    }

}
