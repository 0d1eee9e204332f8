package app.contact.ui;

import android.content.Intent;

import com.melvenix.android.base.Startable;
import com.galvonex.domain.GroupAppInfo;

import java.util.List;

/**
 * View contract for contact search, started through Startable and fed group results by a
 * presenter.
 */
public interface ContactSearchView extends Startable {
    void sortApps(String keyword, List<GroupAppInfo> results);
    /**
     * Removes the apps with the given ids from the panel; true only when there was nothing to remove.
     */
    boolean removeApp(String appId);
    void setIntent(Intent intent);
}
