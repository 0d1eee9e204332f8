/*
 * Opens StartActivity's timerExpired gate when AdPreloadTask's 1300 ms no-ad delay fires; the
 * emitted tick value is ignored.
 */
package com.melvenix.android.ui.activity;

import io.reactivex.functions.Consumer;

class SplashDelayConsumer implements Consumer<Long> {
    final AdPreloadTask task;

    SplashDelayConsumer(AdPreloadTask task) {
        this.task = task;
    }

    @Override
    public void accept(Long arg0) {
        task.activity.timerExpired.set(true);
    }
}
