package com.belrozo.videobox.util;

final class JoinConfirmRunnable implements Runnable {
    final DimenUtils outer;
    private final boolean canJoinNow;
    private final boolean hasScreenName;

    JoinConfirmRunnable(DimenUtils instance, boolean canJoinNow, boolean hasScreenName) {
        this.outer = instance;
        this.canJoinNow = canJoinNow;
        this.hasScreenName = hasScreenName;
    }

    /**
     * Hands the join confirmation on to the SDK's listeners.
     */
    @Override
    public final void run() {
        ZoomSdkNotifier.getInstance().onJoinConfConfirmMeetingStatus(canJoinNow, hasScreenName);
    }
}
