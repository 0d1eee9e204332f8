/*
 * Wraps one OrgInfo as a list row with visible, selectable and selected flags;
 * OrganStructMainAdapter treats rows of this type as the movable member rows.
 */
package com.galvonex.contact.navorg.items;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.melvenix.android.data.prefs.TeamPrefs;

public class OrganStructItem {

    private boolean visible = true;
    private boolean selectable = false;
    private boolean selected = false;

    private OrgInfo orgInfo;

    public OrgInfo getOrgInfo() {
        return orgInfo;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Two items are equal when the other item's OrgInfo is non-null and equals this one's;
     * otherwise it falls back to identity, so an item whose OrgInfo is null only equals itself.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof OrganStructItem) {
            OrgInfo info = ((OrganStructItem) o).getOrgInfo();
            if (info != null) {
                return info.equals(orgInfo);
            }
        }
        return super.equals(o);
    }

    public void setOrgInfo(OrgInfo orgInfo) {
        this.orgInfo = orgInfo;
    }

    /**
     * The passed flag is stored only when TeamPrefs.isNewContactSelectedStyle() is true; otherwise
     * selectable is forced to false whatever is passed.
     */
    public void setSelectable(boolean selectable) {
        if(TeamPrefs.isNewContactSelectedStyle()) {
            this.selectable = selectable;
        } else {
            this.selectable =false;
        }
    }

    public void setVisible(boolean visibleItem) {
        this.visible = visibleItem;
    }
}
