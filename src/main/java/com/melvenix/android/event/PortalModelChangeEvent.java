package com.melvenix.android.event;

/**
 * The user's app list changed; index tells how (0 added, 1 reordered, 2 removed), id names the
 * app when one app is concerned.
 */
public class PortalModelChangeEvent {

    private final int index;
    private final String appId;

    public PortalModelChangeEvent(int index) {
        this(index, null);
    }

    public PortalModelChangeEvent(int index, String appId) {
        this.index = index;
        this.appId = appId;
    }

    public int getIndex() {
        return index;
    }

    public String getAppId() {
        return appId;
    }
}
