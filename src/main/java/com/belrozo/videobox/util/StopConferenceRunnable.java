package com.belrozo.videobox.util;

final class StopConferenceRunnable implements Runnable {
    final DimenUtils outer;

    StopConferenceRunnable(DimenUtils instance) {
        this.outer = instance;
    }

    /**
     * Tells the SDK's listeners that the conference is being stopped.
     */
    @Override
    public final void run() {
        ZoomSdkNotifier.getInstance().onStopConference();
    }
}
