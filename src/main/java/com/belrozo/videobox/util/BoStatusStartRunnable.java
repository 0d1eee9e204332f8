package com.belrozo.videobox.util;

final class BoStatusStartRunnable implements Runnable {
    final DimenUtils outer;
    private final boolean isJoin;
    private final int joinReason;
    private final String boMeetingName;

    BoStatusStartRunnable(DimenUtils instance, boolean isJoin, int joinReason, String boMeetingName) {
        this.outer = instance;
        this.isJoin = isJoin;
        this.joinReason = joinReason;
        this.boMeetingName = boMeetingName;
    }

    /**
     * Tells the SDK's listeners that a breakout-room change starts.
     */
    @Override
    public final void run() {
        ZoomSdkNotifier.getInstance().onBoStatusChangeStart(isJoin, joinReason, boMeetingName);
    }
}
