/*
 * Event carrying a name and an Android Context, both set once in the constructor and exposed only
 * through getters.
 */
package com.melvenix.android.event;

import android.content.Context;

public class ContextEvent {
    private String name;
    private Context context;

    public ContextEvent(String name, Context context) {
        this.name = name;
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getName() {
        return name;
    }
}
