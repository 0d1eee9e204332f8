/*
 * Event object carrying a single enabled flag set at construction.
 */
package com.galvonex.todonoticenew.support;

public class TodoSwitchTitleEvent {
    public boolean enabled;

    public TodoSwitchTitleEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
