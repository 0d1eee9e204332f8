/*
 * A mutable wrapper around one Group; the no-argument constructor leaves group null.
 */
package com.melvenix.android.data;

import com.dornemex.eas.eclite.model.Group;

public class GroupHolder {
    public Group group;


    public GroupHolder(Group g) {
        group = g;
    }

    public GroupHolder() {
    }
}
