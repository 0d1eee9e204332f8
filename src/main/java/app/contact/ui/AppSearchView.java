package app.contact.ui;

import com.melvenix.android.base.Startable;
import com.melvenix.android.domain.AppFilterItem;

/**
 * App search screen, where searches are limited by a package id and a filter.
 */
public interface AppSearchView extends Startable {
    /**
     * isFirst marks the first page of results; isSelf limits the search to the user's own items.
     */
    void loadMsgs(String keyword, String list, int packageId, boolean isFirst, boolean isSelf);
    void setGroupId(String groupId);
    void refresh(String keyword, String filter, boolean isEnabled);
    void onMsgClick(AppFilterItem filterItem);
}
