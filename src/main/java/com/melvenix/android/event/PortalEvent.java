/*
 * Event pairing a PortalModel with an index that stays 1 unless setIndex changes it; the portal
 * has a setter but no getter.
 */
package com.melvenix.android.event;

import com.dornemex.eas.eclite.model.PortalModel;

public class PortalEvent {

    private int index = 1;
    private PortalModel portal;

    public int getIndex() {
        return index;
    }

    public void setPortal(PortalModel portal) {
        this.portal = portal;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
