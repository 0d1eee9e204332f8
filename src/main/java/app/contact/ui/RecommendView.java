package app.contact.ui;

import app.contact.callback.RoleTagCallback;

import java.util.List;

/**
 * Recommendation screen showing one partner and a list of role names.
 */
public interface RecommendView {
    void bindCallback(RoleTagCallback callback);
    void refresh();
    void setTitle(String title);
    void showPartner(String id, String name, String detail);
    void showRoles(List<String> roles);
}
