package com.belrozo.videobox.util;

final class LeaveReasonRunnable implements Runnable {
    final DimenUtils outer;
    private final Object errorDesc;
    private final int action;
    private final int reason;
    private final String info;
    private final String infoWithError;

    LeaveReasonRunnable(DimenUtils instance, Object errorDesc, int action, int reason, String info, String infoWithError) {
        this.outer = instance;
        this.errorDesc = errorDesc;
        this.action = action;
        this.reason = reason;
        this.info = info;
        this.infoWithError = infoWithError;
    }

    /**
     * Hands the reason the meeting was left on to the SDK's listeners: the JSON without and with
     * the error fields (either may be null).
     */
    @Override
    public final void run() {
        ZoomSdkNotifier.getInstance().onLeaveReason(errorDesc, action, reason, info, infoWithError);
    }
}
