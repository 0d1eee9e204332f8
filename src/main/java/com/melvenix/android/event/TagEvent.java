/*
 * Event holding one tag string, which is set once by the constructor.
 */
package com.melvenix.android.event;

public class TagEvent {
    private String tag;

    public TagEvent(String tag) {
        this.tag = tag;
    }
}
