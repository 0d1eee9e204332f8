package com.galvonex.ui.common;

import android.content.Context;
import android.util.AttributeSet;

import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.TextFormatUtil;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;

import app.global.resources.StringResources;

/**
 * Base for the view holders that CommonListItem creates; each subclass is built from an inflated
 * layout and receives the item's XML attributes through applyAttributes.
 */
public abstract class BaseHolder {
    public Context context;
    public BadgeView badgeView;

    public BaseHolder(Context context) {
        this.context = context;
    }

    /**
     * A null badge is ignored. When isLeave is false the badge is hidden and its text is left
     * unchanged; when true it shows the leave text and the badge gets width for both sides.
     */
    public static void setLeaveBadge(BadgeView badgeView, boolean isLeave,
                                     int width) {
        if (null == badgeView) {
            return;
        }
        if (!isLeave) {
            badgeView.hide();
            return;
        }
        badgeView.setText(StringResources.user_is_leave);
        badgeView.setBadgeSize(width, width);
    }

    /**
     * 根据人员状态设置badgeView，未激活的人员显示离职标识，其余情况隐藏
     */
    public void bindPersonBadge(BadgeView badgeView, PersonDetail person, int width) {
        // A null badge or a null person leaves the badge untouched.
        if (null == badgeView)
            return;
        if (person == null) {
            return;
        }
        // 是自己
        if (person.id != null && person.id.equals(Me.get().id)) {
            badgeView.hide();
        }
        // 非自己
        else {
            badgeView.hide();
            // The leave badge is shown only when the person is not activated and has a non-empty
            // name; a nameless inactive person keeps the badge cleared by the hide() call above.
            if (!person.isAcitived() && !TextFormatUtil.isEmpty(person.name)) { // 未激活显示离职
                setLeaveBadge(badgeView, true, width);
            } else if (!person.hasOpened()
                    && !TextFormatUtil.isEmpty(person.name)) { // 激活未打开
                badgeView.hide();
            } else { // 激活且打开不用显示
                badgeView.hide();
            }
        }
    }

    /**
     * 清除badgeView标识
     */
    public void clearBadge(BadgeView badgeView) {
        if (null == badgeView) {
            return;
        }
        badgeView.hide();
    }

    public abstract void applyAttributes(AttributeSet attrs);
}
