/*
 * Event whose name is fixed at construction; its GroupAppInfo target starts null and is attached
 * afterwards through setTarget.
 */
package com.melvenix.android.event;

import com.galvonex.domain.GroupAppInfo;

public class DomainEvent {

    private String name;
    private GroupAppInfo target;

    public DomainEvent(String name) {
        this.name = name;
    }

    public GroupAppInfo getTarget() {
        return target;
    }

    public void setTarget(GroupAppInfo target) {
        this.target = target;
    }
}
