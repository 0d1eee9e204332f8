package com.belrozo.videobox.util;

final class BuddyPresenceRunnable implements Runnable {
    final DimenUtils outer;
    private final byte[] data;

    BuddyPresenceRunnable(DimenUtils instance, byte[] data) {
        this.outer = instance;
        this.data = data;
    }

    /**
     * Hands a buddy's presence on to the SDK's listeners.
     */
    @Override
    public final void run() {
        ZoomSdkNotifier.getInstance().sinkIMBuddyPresence(data);
    }
}
