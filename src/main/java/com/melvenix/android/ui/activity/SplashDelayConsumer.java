package com.melvenix.android.ui.activity;

import io.reactivex.x.e_2;

/**
 * Ends the fallback delay by marking the timer as expired.
 */
class SplashDelayConsumer implements e_2<Long> {
    final AdPreloadTask task;

    SplashDelayConsumer(AdPreloadTask task) {
        this.task = task;
    }

    @Override
    public void accept(Long arg0) {
        task.activity.timerExpired.set(true);
    }
}
