package app.contact.ui;

import com.melvenix.android.base.Startable;
import com.melvenix.android.domain.AppFilterItem;

/**
 * App search screen, where searches are limited by a package id and a filter.
 */
public interface AppSearchView extends Startable {
    /**
     * refresh marks the first page of results; modSubTitle keeps the loading state while the
     * subtitle is updated.
     */
    void loadAppMsgs(String keyWord, String categoryId, int page, boolean refresh, boolean modSubTitle);
    void setAppId(String id);
    void loadAppsAndTypes(String keyWord, String categoryId, boolean loadTypes);
    void openAppItem(AppFilterItem item);

    /**
     * The screen's names for the calls above.
     */
    default void loadMsgs(String keyword, String list, int packageId, boolean isFirst, boolean isSelf) {
        loadAppMsgs(keyword, list, packageId, isFirst, isSelf);
    }

    default void setGroupId(String groupId) {
        setAppId(groupId);
    }

    default void refresh(String keyword, String filter, boolean isEnabled) {
        loadAppsAndTypes(keyword, filter, isEnabled);
    }

    default void onMsgClick(AppFilterItem filterItem) {
        openAppItem(filterItem);
    }
}
