package com.belrozo.videobox.util;

final class ShowNeedUpdateRunnable implements Runnable {
    final DimenUtils outer;

    ShowNeedUpdateRunnable(DimenUtils instance) {
        this.outer = instance;
    }

    /**
     * Tells the SDK's listeners that the meeting app needs an update.
     */
    @Override
    public final void run() {
        ZoomSdkNotifier.getInstance().showNeedUpdate();
    }
}
