package com.belrozo.videobox.util;

final class LocalStatusRunnable implements Runnable {
    final DimenUtils outer;
    private final int status;

    LocalStatusRunnable(DimenUtils instance, int status) {
        this.outer = instance;
        this.status = status;
    }

    /**
     * Hands the user's own chat status on to the SDK's listeners.
     */
    @Override
    public final void run() {
        ZoomSdkNotifier.getInstance().sinkIMLocalStatusChanged(status);
    }
}
