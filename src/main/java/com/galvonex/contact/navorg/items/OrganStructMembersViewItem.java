package com.galvonex.contact.navorg.items;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * Row model for one member of an org: the person, their position in the org, whether a divider
 * follows the row and the state of its selection circle (GONE when the tree is not in select mode).
 */
public class OrganStructMembersViewItem {

    public enum SelectCircleType {
        SELECT, UN_SELECT, DISABLE, GONE
    }

    private PersonDetail personDetail;
    private OrgInfo orgInfo;
    private boolean showDivider;
    private SelectCircleType selectCircleType = SelectCircleType.GONE;

    public PersonDetail getPersonDetail() {
        return personDetail;
    }

    public void setPersonDetail(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }

    public OrgInfo getOrgInfo() {
        return orgInfo;
    }

    public void setOrgInfo(OrgInfo orgInfo) {
        this.orgInfo = orgInfo;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public SelectCircleType getSelectCircleType() {
        return selectCircleType;
    }

    public void setSelectCircleType(SelectCircleType selectCircleType) {
        this.selectCircleType = selectCircleType;
    }
}
