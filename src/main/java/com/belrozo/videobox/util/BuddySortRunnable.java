package com.belrozo.videobox.util;

final class BuddySortRunnable implements Runnable {
    final DimenUtils outer;

    BuddySortRunnable(DimenUtils instance) {
        this.outer = instance;
    }

    /**
     * Tells the SDK's listeners that the buddy list was sorted.
     */
    @Override
    public final void run() {
        ZoomSdkNotifier.getInstance().sinkIMBuddySort();
    }
}
