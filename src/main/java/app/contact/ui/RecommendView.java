package app.contact.ui;

import app.contact.callback.RoleTagCallback;

import java.util.List;

/**
 * Presenter side of the person-role screen: the role ids or the company (eid, group, app) to
 * load roles for, the persons to preselect, then start.
 */
public interface RecommendView {
    void attachView(RoleTagCallback callback);
    void start();
    void setRoleIds(String roleIds);
    void setParams(String eId, String groupId, String appId);
    void setSelectedPersonIds(List<String> personIds);
}
