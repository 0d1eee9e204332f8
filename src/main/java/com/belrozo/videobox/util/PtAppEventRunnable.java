package com.belrozo.videobox.util;

final class PtAppEventRunnable implements Runnable {
    final DimenUtils outer;
    private final int event;
    private final long result;

    PtAppEventRunnable(DimenUtils instance, int event, long result) {
        this.outer = instance;
        this.event = event;
        this.result = result;
    }

    /**
     * Hands an app event and its result on to the SDK's listeners.
     */
    @Override
    public final void run() {
        ZoomSdkNotifier.getInstance().sinkPTAppEvent(event, result);
    }
}
