package com.melvenix.android.dao;

import com.melvenix.android.domain.AppContent;

/** The app square's list, cached for the next start. */
public class AppContentDaoHelper extends JsonCacheDao<AppContent> {

    public AppContentDaoHelper(String category) {
        super("appcontent", category, AppContent.class);
    }

    @Override
    protected String idOf(AppContent item) {
        return item.getId();
    }
}
