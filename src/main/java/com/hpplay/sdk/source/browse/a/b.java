package com.hpplay.sdk.source.browse.a;

/**
 * Plain stand-in for the cast SDK's browse result (a cast receiver found on the network): no
 * receiver is found here; it holds only whether the receiver is online.
 */
public class b {
    private boolean online;

    /** Marks the receiver online (true) or gone (false). */
    public void b(boolean online) {
        this.online = online;
    }

    public boolean isOnline() {
        return online;
    }
}
