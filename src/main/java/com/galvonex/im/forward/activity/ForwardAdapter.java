/*
 * Lists chat groups from a cursor as rows for picking where to forward, turning each row into a
 * Group through GroupHelper and showing its name, group tag and avatar. For one-to-one groups the
 * row uses the other person's details from PersonDetailLoader's cache. When those details are not
 * cached, a load is queued and the avatar is drawn without a work status until the row is bound
 * again. A ViewHolder2 kept in each row's tag holds the looked-up child views.
 */
package com.galvonex.im.forward.activity;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.CursorAdapter;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.mapper.GroupHelper;
import com.aldemex.melvenix.client.R;
import com.galvonex.im.group.PersonDetailLoader;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.CommonListItemHolder;

public class ForwardAdapter extends CursorAdapter {
    private LayoutInflater inflater;
    private Activity activity;

    /**
     * Starts with no cursor and auto-requery off, so the list stays empty until a cursor is
     * supplied through the CursorAdapter API.
     */
    public ForwardAdapter(Activity context) {
        super(context, null, false);
        this.activity = context;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ViewHolder2 holder;
        // The holder is built only on a view's first bind and then reused from its tag, so the
        // child views are looked up once per view.
        if (view.getTag() == null) {
            holder = new ViewHolder2(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder2) view.getTag();
        }
        if (holder != null && holder.contactInfoHolder != null) {
            Group group = GroupHelper.fromCursor(cursor);
            holder.contactInfoHolder.setSecondLineAndLayoutVisibility(View.GONE);
            holder.contactInfoHolder.setFirstLineTextOrBlank(group.groupName);
            // An empty group class still calls updateGroupTag with an empty string, so a recycled
            // row drops the previous group's tag.
            if (!group.isGroupClassEmpty()) {
                holder.contactInfoHolder.updateGroupTag(group.groupClass, group.isExtGroup());
            } else {
                holder.contactInfoHolder.updateGroupTag("", group.isExtGroup());
            }

            // 单聊：使用对方的个人信息
            if (group != null && group.groupType == Group.SINGLE_GROUP) {
                PersonDetail detail = PersonDetailLoader.getInstance().getCachedDetail(group.groupId);
                if (detail == null) {
                    // The groupId is the lookup key here; the avatar is drawn now with an empty
                    // work status.
                    PersonDetailLoader.getInstance().enqueue(group.groupId);
                    bindAvatar(group, holder, "");
                } else {
                    holder.contactInfoHolder.bindPersonBadge(
                            holder.contactInfoHolder.badgeView,
                            detail, (int) mContext.getResources().getDimension(R.dimen.dimen_42));
                    holder.contactInfoHolder.loadDefaultAvatar(detail.name);
                    bindAvatar(group, holder, detail.workStatus);
                }
            } else {
                bindAvatar(group, holder, "");
            }

            // For example, with 5 rows only position 4 equals getCount() - 1 and loses its
            // divider, while rows 0 to 3 show it.
            if (cursor.getPosition() != -1 && cursor.getPosition() == cursor.getCount() - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
        }
    }

    private void bindAvatar(Group group, ViewHolder2 holder, String workStatus) {
        // 显示圈圈 和头像
        holder.contactInfoHolder.loadAvatar(group.headerUrl, workStatus);
    }

    @Override
    public Object getItem(int position) {
        // Moves the adapter's own cursor to the requested row and builds a new Group from it; a
        // negative position or a missing cursor gives null.
        if (position >= 0 && mCursor != null) {
            mCursor.moveToPosition(position);
            return GroupHelper.fromCursor(mCursor);
        } else {
            return null;
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.forward_item, null);
    }

    private class ViewHolder2 {
        private CommonListItem listItem;
        private CommonListItemHolder contactInfoHolder;
        private View divider;

        public ViewHolder2(View containerView) {
            listItem = (CommonListItem) containerView.findViewById(R.id.group_item);
            contactInfoHolder = listItem.getContactInfoHolder();
            divider = containerView.findViewById(R.id.common_item_withavatar_diverline);
        }
    }
}
