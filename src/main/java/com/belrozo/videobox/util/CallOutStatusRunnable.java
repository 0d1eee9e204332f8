package com.belrozo.videobox.util;

final class CallOutStatusRunnable implements Runnable {
    final DimenUtils outer;
    private final int status;

    CallOutStatusRunnable(DimenUtils instance, int status) {
        this.outer = instance;
        this.status = status;
    }

    /**
     * Hands a call-out status on to the SDK's listeners.
     */
    @Override
    public final void run() {
        ZoomSdkNotifier.getInstance().onCallOutStatus(status);
    }
}
