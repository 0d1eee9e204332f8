package com.melvenix.android.dao;

import com.dornemex.eas.eclite.model.PortalModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The apps the user has added to the workbench, as seen by the add-app and app-detail screens.
 * It reads and writes the same "portalmodel" rows as {@link PortalModelCache} for the current
 * network and the given category (the workbench uses "").
 */
public class XTAppChooseDaoHelper extends PortalModelCache {

    public XTAppChooseDaoHelper(String category) {
        super(category == null ? "" : category);
    }

    /** Adds (or refreshes) one app. */
    public void bulkInsert(PortalModel model) {
        if (model == null) {
            return;
        }
        save(model);
    }

    /** Adds (or refreshes) every app of the list. */
    public void bulkInsert(List<PortalModel> models) {
        if (models == null || models.isEmpty()) {
            return;
        }
        saveAll(models);
    }

    /** The added app with this id, or null. */
    public PortalModel query(String appId) {
        return queryById(appId);
    }

    /** The ids of every added app. */
    public List<String> queryAllAppID() {
        ArrayList<String> ids = queryIds();
        return ids == null ? Collections.<String>emptyList() : ids;
    }
}
