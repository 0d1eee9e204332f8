/*
 * Binds groups read from a Cursor into rows of choose_group_item. bindView turns the current
 * cursor row into a Group through GroupHelper, clears the row's group holder and fills name, class
 * and type tags, avatar, last message, time and pin icon. Single groups take person details from
 * the PersonDetailLoader cache, or queue a load and bind without a work status when the cache has
 * none. Unread counts are hidden on every row, and getItem moves the same cursor that bindView
 * reads before building its Group.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.CursorAdapter;

import com.melvenix.android.util.AppUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.mapper.GroupHelper;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.group.FoldedGroupType;
import com.galvonex.im.group.PersonDetailLoader;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.GroupListHolder;

public class ChooseGroupCursorAdapter extends CursorAdapter {

    public ChooseGroupCursorAdapter(Context context, Cursor c) {
        super(context, c);
    }

    /**
     * Stored in the row view's tag so the view lookups run once per inflated view.
     */
    private class GroupViewHolder {
        private CommonListItem item;
        private GroupListHolder groupHolder;

        public GroupViewHolder(View view) {
            item = (CommonListItem) view.findViewById(R.id.group_item);
            groupHolder = item.getGroupHolder();
        }
    }

    /**
     * Groups for which isInventGroup is true take their title and icon from the FoldedGroupType
     * found for groupId; other groups use groupName and the generic group icon, and single groups
     * always fall back to the people placeholder.
     */
    private void bindGroupInfo(Group group, GroupViewHolder holder, String workStatus) {
        String groupName = null;
        if (group.isInventGroup()) {
            groupName = AppUtils.getString2(FoldedGroupType.fromKey(group.groupId).getTitleRes());
        } else {
            groupName = group.groupName;
        }

        if (group.groupType == Group.SINGLE_GROUP) {
            holder.groupHolder.bindGroupAvatar(
                    group,
                    groupName,
                    R.drawable.common_img_people,
                    workStatus);
        } else {
            int defaultRes;
            if (group.isInventGroup()) {
                defaultRes = FoldedGroupType.fromKey(group.groupId).getIconRes();
            } else {
                defaultRes = R.drawable.common_img_group;
            }
            holder.groupHolder.bindGroupAvatar(
                    group,
                    groupName,
                    defaultRes,
                    workStatus);
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        GroupViewHolder holder;
        Object tag = view.getTag();
        // An untagged view is new and gets a holder; a tagged one reuses its holder.
        if (tag == null) {
            holder = new GroupViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }

        // Rows whose item has no group holder are left unbound.
        if (holder == null || holder.groupHolder == null){
            return;
        }

        Group group = GroupHelper.fromCursor(cursor);

        // Cleared first because the view may be recycled from another group.
        holder.groupHolder.clearBadge(holder.groupHolder.badgeView);
        holder.groupHolder.clearIcons();

        holder.groupHolder.setGroupName(group.groupName);
        holder.groupHolder.badgeView.reset();
        // An empty group class still sets an empty tag, so a recycled row drops the previous
        // group's class tag.
        if (!group.isGroupClassEmpty()) {
            holder.groupHolder.setGroupClassTag(group.groupClass, group.isExtGroup());
        } else {
            holder.groupHolder.setGroupClassTag("", group.isExtGroup());
        }

        group.parseGroupTypeData();

        if (!TextUtils.isEmpty(group.groupTypeName)) {
            holder.groupHolder.setTypeTag(group.groupTypeName, group.groupTypeColor);
        } else {
            holder.groupHolder.setTypeTag("", "");
        }

        if (group.groupType == Group.SINGLE_GROUP) {
            // 尝试从缓存获取人员详情
            final PersonDetail cached = PersonDetailLoader.getInstance().getCachedDetail(group.groupId);
            // 缓存没找到时，加入加载队列
            if (cached == null) {
                PersonDetailLoader.getInstance().enqueue(group.groupId);
                bindGroupInfo(group, holder, "");
            } else {
                // The badge is sized to dimen_42 in pixels for the screen density.
                holder.groupHolder.bindPersonBadge(
                        holder.groupHolder.badgeView,
                        cached,
                        mContext.getResources().getDimensionPixelSize(R.dimen.dimen_42));
                holder.groupHolder.loadAvatar(cached.photoUrl);
                bindGroupInfo(group, holder, cached.workStatus);
            }
        } else {
            bindGroupInfo(group, holder, "");
        }

        holder.groupHolder.setTime(CommonMemberHolder.formatLastTime(group));

        // Groups for which isInventGroup is true never show the pin icon, even when marked top.
        if (group.isTop() && !group.isInventGroup()) {
            holder.groupHolder.showTopIcon();
        } else {
            holder.groupHolder.hideTopIcon();
        }
        holder.groupHolder.hideLeftIcon();

        holder.groupHolder.setMsgLayoutVisibility(View.VISIBLE);
        holder.groupHolder.setTimeVisibility(View.VISIBLE);

        holder.groupHolder.setUnreadVisibility(View.GONE);

        holder.groupHolder.bindLastMsg(
                group,
                GroupHelper.getGroupContent(group, group.isInventGroup()));

        // Only the last row hides its divider, e.g. position 4 of 5 rows; the -1 check skips a
        // cursor that is not on a row.
        if (cursor.getPosition() != -1 && cursor.getPosition() == cursor.getCount() - 1) {
            holder.groupHolder.setDividerVisibility(View.GONE);
        } else {
            holder.groupHolder.setDividerVisibility(View.VISIBLE);
        }
    }

    @Override
    public Object getItem(int position) {
        // Negative positions or a missing cursor return null; otherwise the shared cursor is left
        // on the requested row.
        if (position >= 0 && mCursor != null) {
            mCursor.moveToPosition(position);
            return GroupHelper.fromCursor(mCursor);
        }
        return null;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with the parent but without attaching gives the row the list's layout params.
        return inflater.inflate(R.layout.choose_group_item, parent, false);
    }
}
