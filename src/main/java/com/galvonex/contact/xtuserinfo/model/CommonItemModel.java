/*
 * Describes one row of the user-info common list: texts, optional left and right icons, display
 * flags and an optional LoginContact. Its item type is an
 * XTUserInfoCommonViewProvider.CommonItemType. It has no logic beyond its defaults.
 */
package com.galvonex.contact.xtuserinfo.model;

import android.graphics.drawable.Drawable;

import com.galvonex.account.login.LoginContact;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoCommonViewProvider;

public class CommonItemModel {
    private String title;
    private String subtitle;
    private String desc;
    /**
     * Starts as Default, so a row has a type even if setItemType is never called.
     */
    private XTUserInfoCommonViewProvider.CommonItemType itemType = XTUserInfoCommonViewProvider.CommonItemType.Default;
    private Drawable leftIcon;
    private Drawable rightIcon;
    private int position;
    /**
     * Clickable, editable, divider, bold, arrow, badge and highlighted all start false and take
     * effect only when set.
     */
    private boolean clickable = false;
    private boolean editable = false;
    private boolean divider = false;
    private boolean bold = false;
    /**
     * enabled is the one flag that starts true, so a row counts as enabled unless
     * setEnabled(false) is called.
     */
    private boolean enabled = true;
    private boolean arrow = false;
    private boolean showBadge = false;
    /**
     * Null unless set; nothing in this class reads it.
     */
    private LoginContact loginContact;

    private boolean highlighted = false;


    /**
     * Position starts at -1, which marks that no position has been assigned; setPosition replaces
     * it.
     */
    public CommonItemModel() {
        position = -1;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setItemType(XTUserInfoCommonViewProvider.CommonItemType itemType) {
        this.itemType = itemType;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Drawable getLeftIcon() {
        return leftIcon;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getRightIcon() {
        return rightIcon;
    }

    public XTUserInfoCommonViewProvider.CommonItemType getItemType() {
        return itemType;
    }

    public void setLeftIcon(Drawable leftIcon) {
        this.leftIcon = leftIcon;
    }

    public int getPosition() {
        return position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRightIcon(Drawable rightIcon) {
        this.rightIcon = rightIcon;
    }

    public boolean isDivider() {
        return divider;
    }

    public boolean isArrow() {
        return arrow;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isShowBadge() {
        return showBadge;
    }

    public void setShowBadge(boolean showBadge) {
        this.showBadge = showBadge;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setDivider(boolean divider) {
        this.divider = divider;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setArrow(boolean arrow) {
        this.arrow = arrow;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isBold() {
        return bold;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getDesc() {
        return desc;
    }

    public LoginContact getLoginContact() {
        return loginContact;
    }

    public void setLoginContact(LoginContact loginContact) {
        this.loginContact = loginContact;
    }
}
