/*
 * Mutable event holder for one Group, set and read through its accessors.
 */
package com.aldemex.event;

import com.dornemex.eas.eclite.model.Group;

public class GroupEvent {
    private Group group;

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }
}
