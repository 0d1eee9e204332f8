package com.melvenix.android.ui.entity;

import com.dornemex.eas.eclite.model.PortalModel;

/**
 * One row of the enterprise app sort list: the app, and the row type that the list adapter
 * returns as its item view type.
 */
public class EnterpriseSortItemWrapper {
    private PortalModel portalModel;
    private int viewType;

    public PortalModel getPortalModel() {
        return portalModel;
    }

    public void setPortalModel(PortalModel portalModel) {
        this.portalModel = portalModel;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
