package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.CursorAdapter;

import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.mapper.GroupHelper;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.group.FoldedGroupType;
import com.galvonex.im.group.PersonDetailLoader;
import com.galvonex.im.group.classify.event.IndexedGroup;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.GroupListHolder;

import q.rorbin.badgeview.Badge;

/**
 * Cursor adapter for group rows. It is created with a null cursor and no auto-requery, so the
 * caller must supply and swap the cursor.
 */
public class XTGroupCursorAdapter extends CursorAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private boolean showExtras = true;
    private boolean compactMode = false;

    private class GroupHolder {

        private CommonListItem listItem;
        private GroupListHolder groupHolder;

        public GroupHolder(View view) {
            listItem = view.findViewById(R.id.group_item);
            groupHolder = listItem.getGroupHolder();
        }
    }

    public XTGroupCursorAdapter(Activity activity) {
        super(activity, null, false);

        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * 绑定群组通用信息
     *
     * @param group
     * @param holder
     */
    private void bindGroupInfo(Group group, GroupHolder holder, String workStatus) {
        // Folded groups, marked by isInventGroup, take their title and icon from FoldedGroupType,
        // looked up by groupId. Other groups use their own name and the default icon.
        String groupName;
        if (group.isInventGroup()) {
            groupName = AppUtils.getString2(FoldedGroupType.fromKey(group.groupId).getTitleRes());
        } else {
            groupName = group.groupName;
        }

        // groupType 1 is shown with a person placeholder avatar.
        if (group.groupType == Group.SINGLE_GROUP) {
            holder.groupHolder.bindGroupAvatar(group, groupName, R.drawable.common_img_people, workStatus);
        } else {
            int resId = group.isInventGroup() ? FoldedGroupType.fromKey(group.groupId).getIconRes() : R.drawable.common_img_group;
            holder.groupHolder.bindGroupAvatar(group, groupName, resId, workStatus);
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        GroupHolder groupHolder;
        // The holder is created lazily here, because newView only inflates the layout and never
        // sets a tag.
        if (view.getTag() == null) {
            groupHolder = new GroupHolder(view);
            view.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) view.getTag();
        }
        if (groupHolder == null || groupHolder.groupHolder == null) {
            return;
        }
        final Group group = GroupHelper.fromCursor(cursor);
        groupHolder.groupHolder.clearBadge(groupHolder.groupHolder.badgeView);
        groupHolder.groupHolder.clearIcons();

        // Dragging the badge posts an IndexedGroup event carrying the drag position and this
        // group.
        groupHolder.groupHolder.bindGroup(group, new Badge.OnDragStateChangedListener() {
            @Override
            public void onDragStateChanged(int position, Badge dragBadgeView, View touchedView) {
                BusProvider.post(new IndexedGroup(position, group));
            }
        });

        groupHolder.groupHolder.setGroupName(group.groupName);
        groupHolder.groupHolder.badgeView.hide();
        if (!group.isGroupClassEmpty()) {
            groupHolder.groupHolder.setGroupClassTag(group.groupClass, group.isExtGroup());
        } else {
            groupHolder.groupHolder.setGroupClassTag("", group.isExtGroup());
        }
        // This must run before groupTypeName and groupTypeColor are read below.
        group.parseGroupTypeData();
        if (!TextUtils.isEmpty(group.groupTypeName)) {
            groupHolder.groupHolder.setTypeTag(group.groupTypeName, group.groupTypeColor);
        } else {
            groupHolder.groupHolder.setTypeTag("", "");
        }
        if (group.groupType == Group.SINGLE_GROUP) {
            // When the person detail is not cached yet, a load is queued and the row binds with an
            // empty work status. The row updates only when it is rebound later.
            PersonDetail detail = PersonDetailLoader.getInstance().getCachedDetail(group.groupId);
            if (detail == null) {
                PersonDetailLoader.getInstance().enqueue(group.groupId);
                bindGroupInfo(group, groupHolder, "");
            } else {
                groupHolder.groupHolder.bindPersonBadge(groupHolder.groupHolder.badgeView, detail, mContext.getResources().getDimensionPixelSize(R.dimen.dimen_42));
                groupHolder.groupHolder.setPersonName(detail.name);
                bindGroupInfo(group, groupHolder, detail.workStatus);
            }
        } else {
            bindGroupInfo(group, groupHolder, "");
        }

        groupHolder.groupHolder.setTime(CommonMemberHolder.formatLastTime(group));

        if (group.isTop()) {
            groupHolder.groupHolder.showTopIcon();
        } else {
            groupHolder.groupHolder.hideTopIcon();
        }

        groupHolder.groupHolder.hideLeftIcon();

        if (showExtras) {
            groupHolder.groupHolder.setMsgLayoutVisibility(View.VISIBLE);
            groupHolder.groupHolder.setTimeVisibility(View.VISIBLE);
            groupHolder.groupHolder.setUnreadVisibility(View.VISIBLE);
        } else {
            groupHolder.groupHolder.setMsgLayoutVisibility(View.GONE);
            groupHolder.groupHolder.setTimeVisibility(View.GONE);
            groupHolder.groupHolder.setUnreadVisibility(View.GONE);
        }

        // Compact mode runs after showExtras and overrides it, hiding the message, time, unread
        // count and top icon.
        if (compactMode) {
            groupHolder.groupHolder.setMsgLayoutVisibility(View.GONE);
            groupHolder.groupHolder.setTimeVisibility(View.GONE);
            groupHolder.groupHolder.setUnreadVisibility(View.GONE);
            groupHolder.groupHolder.hideTopIcon();
        } else {
            groupHolder.groupHolder.bindLastMsg(group,
                    GroupHelper.getGroupContent(group, group.isInventGroup()));
        }
        groupHolder.groupHolder.setLastMsgColor(activity.getResources().getColor(R.color.fc2));

        // The divider is hidden only on the cursor's last row.
        if (cursor.getPosition() == -1 || cursor.getPosition() != cursor.getCount() - 1) {
            groupHolder.groupHolder.setDividerVisibility(View.VISIBLE);
        } else {
            groupHolder.groupHolder.setDividerVisibility(View.GONE);
        }

    }

    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    public void setShowExtras(boolean showExtras) {
        this.showExtras = showExtras;
    }

    @Override
    public Object getItem(int position) {
        if (position < 0 || mCursor == null) {
            return null;
        }
        // This moves the shared cursor. Any caller that relies on the cursor's current position
        // afterwards sees it changed.
        mCursor.moveToPosition(position);
        return GroupHelper.fromCursor(mCursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(R.layout.v8_group_item, parent, false);

        return view;
    }

}
