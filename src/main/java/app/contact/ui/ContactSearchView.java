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
     * Lets a result be matched against the keyword it was searched for before it is shown.
     */
    boolean hasKeyword(String keyword);
    void setIntent(Intent intent);
}
