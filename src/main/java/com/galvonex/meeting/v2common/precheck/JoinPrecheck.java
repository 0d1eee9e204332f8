package com.galvonex.meeting.v2common.precheck;

/**
 * The checks run before a meeting is joined or created.
 */
public final class JoinPrecheck {

    private JoinPrecheck() {
    }

    /**
     * Told when the checks are done and the meeting may start.
     */
    public interface PrecheckCallback {
        void onFinish();
    }
}
