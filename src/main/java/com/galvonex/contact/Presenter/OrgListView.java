/*
 * Callbacks through which an organization list screen receives org lists and loading-state
 * changes.
 */
package com.galvonex.contact.Presenter;

import com.dornemex.eas.eclite.model.OrgInfo;

import java.util.List;

public interface OrgListView {
    void showOrgs(List<OrgInfo> orgs, boolean refresh);
    void setLoading(boolean loading);
    void onOrgsLoaded(List<OrgInfo> orgInfos);
}
