/*
 * Contract for an organization presenter: attachView supplies the OrgListView, then loading, mode,
 * selection, search and list comparison are offered.
 */
package com.galvonex.contact.Presenter;

import com.dornemex.eas.eclite.model.OrgInfo;

import java.util.List;

public interface OrgPresenter {
    void attachView(OrgListView view);
    void loadOrgs(String parentId ,boolean refresh);
    void setMode(int mode);
    void selectOrg(String orgId);
    void searchOrgs(String keyword);
    boolean isSameOrgList( List<OrgInfo> orgInfos1,List<OrgInfo> orgInfos2);
}
