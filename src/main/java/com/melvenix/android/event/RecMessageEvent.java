/*
 * Event wrapping one RecMessageItem that is given at construction and read through
 * getRecMessageItem; there is no setter, so it cannot be swapped.
 */
package com.melvenix.android.event;

import com.dornemex.eas.eclite.model.RecMessageItem;

public class RecMessageEvent {
    public RecMessageEvent(RecMessageItem recMessageItem) {
        this.recMessageItem = recMessageItem;
    }

    public RecMessageItem getRecMessageItem() {
        return recMessageItem;
    }

    private RecMessageItem recMessageItem;
}
