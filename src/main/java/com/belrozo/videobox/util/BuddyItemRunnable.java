package com.belrozo.videobox.util;

final class BuddyItemRunnable implements Runnable {
    final DimenUtils outer;
    private final byte[] data;

    BuddyItemRunnable(DimenUtils instance, byte[] data) {
        this.outer = instance;
        this.data = data;
    }

    /**
     * Hands one buddy item on to the SDK's listeners.
     */
    @Override
    public final void run() {
        ZoomSdkNotifier.getInstance().sinkIMBuddyItem(data);
    }
}
