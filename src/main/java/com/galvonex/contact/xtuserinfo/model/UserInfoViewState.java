/*
 * Carries the values a user-info header is built from: a view type, the name, subtitle and
 * department strings, the PersonDetail, whether it is the current user, an organization count and
 * a follow state. The ints start at 0, the strings and PersonDetail at null, and self at false.
 */
package com.galvonex.contact.xtuserinfo.model;

import android.graphics.drawable.BitmapDrawable;

import com.dornemex.eas.eclite.model.PersonDetail;

public class UserInfoViewState {
    private int viewType;
    private String userName;
    private PersonDetail personDetail;
    private String subtitle;
    private String department;
    private boolean self;
    private int orgCount;
    /**
     * followState has a getter but no setter, so every instance reports 0.
     */
    private int followState;

    public int getFollowState() {
        return followState;
    }

    public int getOrgCount() {
        return orgCount;
    }

    public int getViewType() {
        return viewType;
    }

    public String getUserName() {
        return userName;
    }

    public PersonDetail getPersonDetail() {
        return personDetail;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDepartment() {
        return department;
    }

    public boolean isSelf() {
        return self;
    }

    public void setOrgCount(int orgCount) {
        this.orgCount = orgCount;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    /**
     * Discards its argument; no avatar is stored, and no getter returns one.
     */
    public void setAvatarDrawable(BitmapDrawable bitmapDrawable) {
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPersonDetail(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDepartment(String department) {
        this.department = department;
    }
}
