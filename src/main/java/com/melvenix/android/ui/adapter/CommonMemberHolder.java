package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.MessageTextUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.aldemex.melvenix.client.R;
import com.galvonex.common.util.TimeUtils;
import com.galvonex.logsdk.Logger;
import com.galvonex.utils.DateFormatUtils;

/**
 * View holder for the common avatar list item. Its views stay null when the view passed in is not
 * that layout.
 */
public class CommonMemberHolder {

    public LinearLayout rootLayout;
    public LinearLayout loadMoreDivider;
    public LinearLayout nameLayout;
    public View infoLayout;
    public ImageView bottomIcon;
    public ImageView sortIcon;
    public View photoLayout;
    public ImageView photoView;
    public BadgeView badgeView;
    public ImageView topIcon;
    public ImageView rightIcon;
    public ImageView leftIcon;
    public View contentLayout;
    public TextView nameText;
    public TextView allPersonsText;
    public TextView leftTipsText;
    public TextView departmentText;
    public TextView timeText;
    public TextView unreadText;
    public View dividerLine;
    public View normalView;
    public View editView;
    public TextView editNameText;
    public TextView editAddText;

    public TextView dividerText;

    public TextView showSubDeptText;
    public TextView showMoreText;
    public TextView searchDeptText;
    /** The same views under the names the older list screens use. */
    public ImageView avatar;
    public TextView tvName;
    public TextView tvDepartment;
    public TextView tvCount;
    public ImageView vipIcon;
    public ImageView openedHintIcon;

    public CommonMemberHolder(View convertView) {
        // For any other layout the constructor logs and returns early, leaving every field null.
        // Methods without a null check, such as hideTopIcon, would then throw.
        if (convertView.getId() != R.id.common_item_withavatar) {
            Logger.debug("AllCommonMemberHolder", "AllCommonMemberHolder 是不对的");
            return;
        }
        photoView = (ImageView) convertView.findViewById(R.id.common_item_withavatar_iv_photo1);
        rootLayout = (LinearLayout) convertView.findViewById(R.id.common_item_withavatar);
        nameLayout = (LinearLayout) convertView.findViewById(R.id.common_item_withavatar_ll_name);
        loadMoreDivider = (LinearLayout) convertView.findViewById(R.id.item_loadmore_divider);
        nameText = (TextView) convertView.findViewById(R.id.common_item_withavatar_tv_name);
        allPersonsText = (TextView) convertView.findViewById(R.id.tv_dept_all_persons);
        unreadText = (TextView) convertView.findViewById(R.id.common_item_withavatar_tv_unread);
        departmentText = (TextView) convertView.findViewById(R.id.common_item_withavatar_tv_department);
        leftIcon = (ImageView) convertView.findViewById(R.id.common_item_withavatar_leftIcon);
        leftTipsText = (TextView) convertView.findViewById(R.id.common_item_withavatar_tv_left_tips);
        timeText = (TextView) convertView.findViewById(R.id.common_item_withavatar_tv_time);
        searchDeptText = (TextView) convertView.findViewById(R.id.common_item_withavatar_tv_search_dept);
        rightIcon = (ImageView) convertView.findViewById(R.id.common_item_withavatar_iv_righticon);
        topIcon = (ImageView) convertView.findViewById(R.id.common_item_withavatar_iv_top);
        hideTopIcon();
        infoLayout = convertView.findViewById(R.id.common_item_withavatar_ll_info);
        photoLayout = convertView.findViewById(R.id.common_item_withavatar_fl_photo);
        badgeView = new BadgeView(photoView.getContext(), photoView);
        contentLayout = convertView
                .findViewById(R.id.common_item_withavatar_ll_content);
        dividerLine = convertView.findViewById(R.id.common_item_withavatar_diverline);
        hideRightIcon();
        editView = convertView.findViewById(R.id.view_org_edit);
        normalView = convertView.findViewById(R.id.view_org_normal);
        editAddText = (TextView) convertView.findViewById(R.id.tv_edit_add);
        editNameText = (TextView) convertView.findViewById(R.id.tv_edit_name);
        bottomIcon = (ImageView) convertView.findViewById(R.id.relation__bottom_icon);
        dividerText = (TextView) convertView.findViewById(R.id.tv_divider_line);
        showSubDeptText = (TextView) convertView.findViewById(R.id.tv_show_sondept_text);
        showMoreText = (TextView) convertView.findViewById(R.id.tv_dept_show_more);
        sortIcon = (ImageView) convertView.findViewById(R.id.iv_navorg_listview_sort);
        vipIcon = (ImageView) convertView.findViewById(R.id.common_item_withavatar_iv_vip);
        openedHintIcon = (ImageView) convertView.findViewById(R.id.common_item_withavatar_iv_opened_hint);
        avatar = photoView;
        tvName = nameText;
        tvDepartment = departmentText;
        tvCount = unreadText;
    }

    /** Inflates the row when view is null and tags it with its holder; returns the row. */
    public static View initConvertView(Context context, View view) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.fag_common_item_withavatar, null);
            view.setTag(new CommonMemberHolder(view));
        }
        return view;
    }

    /** The row's tagged holder, made and tagged first if it has none. */
    public static CommonMemberHolder returnHolder(View convertView) {
        CommonMemberHolder holder = (CommonMemberHolder) convertView.getTag();
        if (holder == null) {
            holder = new CommonMemberHolder(convertView);
            convertView.setTag(holder);
        }
        return holder;
    }

    public static String formatLastMsgTime(Group group) {
        return formatLastTime(group);
    }

    public void setSelectable(boolean selectable) {
    }

    public static String formatLastTime(Group group) {
        // For groupType 100 or 101 the time always comes from lastMsgSendTime. Other groups prefer
        // the last message's send time, and return "" when neither is present.
        if (group.groupType == Group.RELATION_COMPANY_TYPE || group.groupType == Group.RELATION_GROUP_TYPE) {
            return DateFormatUtils.formatDateString(formatTime(group.lastMsgSendTime));
        }
        RecMessageItem recMessageItem = group.lastMsg;
        if (recMessageItem != null) {
            return DateFormatUtils.formatDateString(formatTime(recMessageItem.sendTime));
        } else if (!StringUtils2.isEmpty(group.lastMsgSendTime)) {
            return DateFormatUtils.formatDateString(formatTime(group.lastMsgSendTime));
        }
        return "";
    }

    private static String formatTime(String time) {
        return TimeUtils.formatTime(time);
    }

    public static void hideBadge(BadgeView badge) {
        if (badge == null) {
            return;
        }

        badge.hide();
    }

    public void setUnreadCount(int unreadCount, boolean pushEnabled) {
        if (unreadCount <= 0) {
            unreadText.setVisibility(View.INVISIBLE);
        } else {
            unreadText.setVisibility(View.VISIBLE);
            // Counts above 99 show a small dot drawable with no text and no background. For 1 to
            // 99 the digits are drawn over the round background. Grey variants are used when push
            // is disabled.
            unreadText.setText(unreadCount > 99 ? "99+" : "" + unreadCount);
            if (unreadCount > 99) {
                int resId = pushEnabled ? R.drawable.common_tip_dot_small
                        : R.drawable.common_tip_dot_small_grey;
                Drawable drawable = unreadText.getContext().getResources()
                        .getDrawable(resId);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                unreadText.setCompoundDrawables(null, null, drawable,
                        null);
                unreadText.setBackgroundResource(0);
                unreadText.setText("");
            } else {
                unreadText.setCompoundDrawables(null, null, null, null);
                unreadText.setBackgroundResource(pushEnabled ? R.drawable.common_tip_dot_big
                        : R.drawable.common_tip_dot_big_grey);
                unreadText.setText(String.valueOf(unreadCount));
            }
        }
    }

    /**
     * Reuses the tagged holder if there is one, then resets the left icon, tips, badge, unread
     * count and name drawables so that no state from a recycled row survives.
     */
    public static CommonMemberHolder getHolder(View convertView) {
        CommonMemberHolder holder = (CommonMemberHolder) convertView.getTag();
        if (holder == null) {
            holder = new CommonMemberHolder(convertView);
            convertView.setTag(holder);
        }
        
        holder.hideLeftIcon();
        holder.hideLeftTips();
        
        hideBadge(holder.badgeView);

        holder.updateUnread(null);

        MessageTextUtils.clearDrawables(holder.nameText);

        return (CommonMemberHolder) convertView.getTag();
    }

    public void updateUnread(Group group) {
        if (group == null) {
            unreadText.setVisibility(View.INVISIBLE);
        } else {
            int unreadCount = group.unreadCount;
            boolean pushEnabled = group.isEnablePush();
            setUnreadCount(unreadCount, pushEnabled);
        }
    }

    public void hideLeftIcon() {
        if (leftIcon == null) {
            return;
        }
        leftIcon.setVisibility(View.GONE);
    }

    public void hideLeftTips() {
        if (leftTipsText == null) {
            return;
        }
        leftTipsText.setVisibility(View.GONE);
    }

    public void hideRightIcon() {
        rightIcon.setVisibility(View.GONE);
    }

    public void hideTopIcon() {
        // The top icon is made INVISIBLE rather than GONE, so it keeps its space in the layout.
        topIcon.setVisibility(View.INVISIBLE);
    }

    public void showRightIcon() {
        rightIcon.setVisibility(View.VISIBLE);
    }
}
