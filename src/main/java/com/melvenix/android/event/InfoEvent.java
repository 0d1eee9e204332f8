/*
 * Event holding a title, a subtitle and a content string, all set once by the constructor.
 */
package com.melvenix.android.event;

public class InfoEvent {
    private String title;
    private String subtitle;
    private String content;

    public InfoEvent(String title, String subtitle, String content, int count, boolean isOpen) {
        this.title = title;
        this.subtitle = subtitle;
        this.content = content;
    }
}
