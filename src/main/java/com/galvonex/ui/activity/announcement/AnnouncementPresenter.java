/*
 * Loads announcement pages for a group; the list screen passes an empty lastId for the first page.
 */
package com.galvonex.ui.activity.announcement;

import com.melvenix.android.base.Startable;

public interface AnnouncementPresenter extends Startable {
    void loadAnnouncements(boolean refresh, String groupId, String lastId);
}
