/*
 * Describes one organization row for a person: the PersonInfo it belongs to, a title, subtitle and
 * name, an XTUserInfoOrgInfoViewProvider.OrgItemType, and display flags. Each field has a plain
 * accessor pair.
 */
package com.galvonex.contact.xtuserinfo.model;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.contact.xtuserinfo.userinfoprovider.XTUserInfoOrgInfoViewProvider;

public class OrgInfoModel {
    private PersonInfo personInfo;
    private String title;
    private String subtitle;
    private String name;
    /**
     * No default, so itemType stays null until setItemType is called.
     */
    private XTUserInfoOrgInfoViewProvider.OrgItemType itemType;
    private boolean enabled;
    private boolean bold;
    private boolean clickable;
    private boolean editable;
    private boolean arrow;
    private boolean highlighted;
    /**
     * visible is the one flag that starts true, so a row counts as visible unless
     * setVisible(false) is called. checked and every other flag start false.
     */
    private boolean visible = true;
    private boolean checked = false;

    public void setItemType(XTUserInfoOrgInfoViewProvider.OrgItemType itemType) {
        this.itemType = itemType;
    }

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }
    /**
     * Ignores its argument; this class keeps no placeholder state and has no getter for one.
     */
    public void setPlaceholder(boolean placeholder) {
    }

    public PersonInfo getPersonInfo() {
        return personInfo;
    }

    public XTUserInfoOrgInfoViewProvider.OrgItemType getItemType() {
        return itemType;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isEditable() {
        return editable;
    }

    public boolean isArrow() {
        return arrow;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setArrow(boolean arrow) {
        this.arrow = arrow;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setPersonInfo(PersonInfo personInfo) {
        this.personInfo = personInfo;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
