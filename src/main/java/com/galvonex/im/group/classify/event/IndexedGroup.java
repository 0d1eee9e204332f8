/*
 * Pairs a Group with an int index in two public fields, both set by the constructor.
 */
package com.galvonex.im.group.classify.event;

import com.dornemex.eas.eclite.model.Group;

public class IndexedGroup {
    public int index;
    public Group group;
    public IndexedGroup(int index, Group group) {
        this.index = index;
        this.group = group;
    }
}
