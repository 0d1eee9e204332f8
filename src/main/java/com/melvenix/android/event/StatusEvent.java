/*
 * Event holding active and read flags plus a text; active has only a getter, so it keeps false,
 * the boolean default.
 */
package com.melvenix.android.event;

public class StatusEvent {
    private boolean active;
    private boolean read;
    private String text;

    public String getText() {
        return text;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isActive() {
        return active;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setText(String text) {
        this.text = text;
    }
}
