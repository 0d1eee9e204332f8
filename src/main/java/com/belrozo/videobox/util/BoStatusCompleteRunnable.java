package com.belrozo.videobox.util;

final class BoStatusCompleteRunnable implements Runnable {
    final DimenUtils outer;

    BoStatusCompleteRunnable(DimenUtils instance) {
        this.outer = instance;
    }

    /**
     * Tells the SDK's listeners that the breakout-room change is complete.
     */
    @Override
    public final void run() {
        ZoomSdkNotifier.getInstance().onBoStatusChangeComplete();
    }
}
