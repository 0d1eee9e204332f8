package com.belrozo.videobox.util;

final class DataNetworkRunnable implements Runnable {
    final DimenUtils outer;
    private final boolean hasDataNetwork;

    DataNetworkRunnable(DimenUtils instance, boolean hasDataNetwork) {
        this.outer = instance;
        this.hasDataNetwork = hasDataNetwork;
    }

    /**
     * Tells the SDK's listeners whether a data network is there.
     */
    @Override
    public final void run() {
        ZoomSdkNotifier.getInstance().sinkDataNetworkStatusChanged(hasDataNetwork);
    }
}
