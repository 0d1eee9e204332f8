/*
 * Waiting-screen contract: finish() plus setWaitState, which takes an int count.
 */
package com.aldemex.metting.ui;

import e.q.h.callback.Finishable;

public interface MeetingWaitView extends Finishable {
    void finish();

    void setWaitState(int numbers);
}
