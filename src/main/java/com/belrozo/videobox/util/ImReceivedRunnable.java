package com.belrozo.videobox.util;

final class ImReceivedRunnable implements Runnable {
    final DimenUtils outer;
    private final byte[] data;

    ImReceivedRunnable(DimenUtils instance, byte[] data) {
        this.outer = instance;
        this.data = data;
    }

    /**
     * Hands a received chat message on to the SDK's listeners.
     */
    @Override
    public final void run() {
        ZoomSdkNotifier.getInstance().sinkIMReceived(data);
    }
}
