/*
 * Data holder that pairs a ViewType tag with person, organisation-info, organisation-detail and
 * role payload objects, each reached through a getter and setter. equals, hashCode and toString
 * all read the same five fields through their getters and in the same order, so two wrappers that
 * compare equal always hash alike. Changing any of those five fields after a wrapper has gone into
 * a HashSet, or become a HashMap key, leaves it filed under its old hash.
 */
package com.melvenix.android.ui.entity;

import com.dornemex.eas.eclite.message.openserver.OrgDetailResponse;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.ui.adapter.role.RoleItem;

public class ChangeAppPermissionWrapper {
    private ViewType viewType;
    private PersonDetail personDetail;
    private OrgInfo orgInfo;
    private OrgDetailResponse.OrgDetail orgDetail;
    private RoleItem roleData;
    // flags and label take no part in equals, hashCode or toString
    private int flags;
    private String label;


    /**
     * equals compares the tag before any payload, so two wrappers with identical payloads but
     * different kinds are unequal.
     */
    public enum ViewType {
        DEPARTMENT, MEMBER, ROLE, TAG
    }

    /**
     * equals calls this on the other object, so a subclass that overrides it to require its own
     * type is never equal to a plain wrapper from either side.
     */
    protected boolean canEqual(Object other) {
        return other instanceof ChangeAppPermissionWrapper;
    }

    public ViewType getViewType() {
        return viewType;
    }

    public void setViewType(ViewType viewType) {
        this.viewType = viewType;
    }

    public PersonDetail getPersonDetail() {
        return personDetail;
    }

    public void setPersonDetail(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }

    public OrgInfo getOrgInfo() {
        return orgInfo;
    }

    public OrgDetailResponse.OrgDetail getOrgDetail() {
        return orgDetail;
    }

    public void setOrgDetail(OrgDetailResponse.OrgDetail orgDetail) {
        this.orgDetail = orgDetail;
    }

    public RoleItem getRoleData() {
        return roleData;
    }

    public void setRoleData(RoleItem roleData) {
        this.roleData = roleData;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public boolean equals(Object o) {
        // The same reference returns true before any field is read.
        if (o == this) {
            return true;
        }
        if (!(o instanceof ChangeAppPermissionWrapper)) {
            return false;
        }
        ChangeAppPermissionWrapper other = (ChangeAppPermissionWrapper) o;
        if (!other.canEqual(this)) {
            return false;
        }
        ViewType thisViewType = getViewType();
        ViewType otherViewType = other.getViewType();
        // Null-safe comparison: two nulls match, a null against a value does not, and otherwise
        // the field's own equals decides. Each payload field below repeats this pattern, and the
        // first mismatch returns false.
        if (thisViewType == null ? otherViewType != null : !thisViewType.equals(otherViewType)) {
            return false;
        }
        PersonDetail thisPersonDetail = getPersonDetail();
        PersonDetail otherPersonDetail = other.getPersonDetail();
        if (thisPersonDetail == null ? otherPersonDetail != null : !thisPersonDetail.equals(otherPersonDetail)) {
            return false;
        }
        OrgInfo thisOrgInfo = getOrgInfo();
        OrgInfo otherOrgInfo = other.getOrgInfo();
        if (thisOrgInfo == null ? otherOrgInfo != null : !thisOrgInfo.equals(otherOrgInfo)) {
            return false;
        }
        OrgDetailResponse.OrgDetail thisOrgDetail = getOrgDetail();
        OrgDetailResponse.OrgDetail otherOrgDetail = other.getOrgDetail();
        if (thisOrgDetail == null ? otherOrgDetail != null : !thisOrgDetail.equals(otherOrgDetail)) {
            return false;
        }
        RoleItem thisRoleData = getRoleData();
        RoleItem otherRoleData = other.getRoleData();
        if (thisRoleData == null ? otherRoleData != null : !thisRoleData.equals(otherRoleData)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running result by 59 and adds the field's hash, or 43 for null,
        // and int overflow wraps silently. With all five fields null: 1 → 102 → 6061 → 357642 →
        // 21100921 → 1244954382.
        final int PRIME = 59;
        int result = 1;
        ViewType thisViewType = getViewType();
        result = result * PRIME + (thisViewType == null ? 43 : thisViewType.hashCode());
        PersonDetail thisPersonDetail = getPersonDetail();
        result = result * PRIME + (thisPersonDetail == null ? 43 : thisPersonDetail.hashCode());
        OrgInfo thisOrgInfo = getOrgInfo();
        result = result * PRIME + (thisOrgInfo == null ? 43 : thisOrgInfo.hashCode());
        OrgDetailResponse.OrgDetail thisOrgDetail = getOrgDetail();
        result = result * PRIME + (thisOrgDetail == null ? 43 : thisOrgDetail.hashCode());
        RoleItem thisRoleData = getRoleData();
        result = result * PRIME + (thisRoleData == null ? 43 : thisRoleData.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints the five fields that equals compares, each through its own toString, so a null
        // field prints as null.
        return "ChangeAppPermissionWrapper(mViewType=" + getViewType() + ", mPersonDetail=" + getPersonDetail()
                + ", mOrgInfo=" + getOrgInfo() + ", mOrgDetail=" + getOrgDetail() + ", mRoleData=" + getRoleData()
                + ")";
    }
}
