package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * One tile of the grid menu: its text and icons (resource ids), its place in the original order,
 * whether it is selected, and the unread badge (type 0 dot, 1 count, 2 "new").
 */
public class GridMenuItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public int itemStrRid;
    public int iconNormalRid;
    public int iconDownRid;
    public int orgPosition;
    public boolean itemSelected;
    public int unReadCount;
    public int unReadType;

    public GridMenuItem() {
    }

    public GridMenuItem(int itemStrRid, int iconNormalRid, int iconDownRid, int orgPosition) {
        this.itemStrRid = itemStrRid;
        this.iconNormalRid = iconNormalRid;
        this.iconDownRid = iconDownRid;
        this.orgPosition = orgPosition;
    }
}
