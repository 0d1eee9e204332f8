package com.belrozo.videobox.util;

final class IncomingCallCanceledRunnable implements Runnable {
    final DimenUtils outer;
    private final long meetingNo;

    IncomingCallCanceledRunnable(DimenUtils instance, long meetingNo) {
        this.outer = instance;
        this.meetingNo = meetingNo;
    }

    /**
     * Tells the SDK's listeners that the incoming call for the meeting was cancelled.
     */
    @Override
    public final void run() {
        ZoomSdkNotifier.getInstance().onNewIncomingCallCanceled(meetingNo);
    }
}
