package com.belrozo.videobox.util;

final class BuddyPicRunnable implements Runnable {
    final DimenUtils outer;
    private final byte[] data;

    BuddyPicRunnable(DimenUtils instance, byte[] data) {
        this.outer = instance;
        this.data = data;
    }

    /**
     * Hands a buddy's picture on to the SDK's listeners.
     */
    @Override
    public final void run() {
        ZoomSdkNotifier.getInstance().sinkIMBuddyPic(data);
    }
}
