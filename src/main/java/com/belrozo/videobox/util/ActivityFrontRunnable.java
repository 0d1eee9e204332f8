/*
 * Tells ZoomSdkNotifier that an activity and then the whole app moved to the front, in that order,
 * once DimenUtils posts it to the main thread.
 */
package com.belrozo.videobox.util;

final class ActivityFrontRunnable implements Runnable {
    final DimenUtils outer;

    ActivityFrontRunnable(DimenUtils instance) {
        this.outer = instance;
    }

    @Override
    public final void run() {
        ZoomSdkNotifier.getInstance().onActivityMoveToFront();
        ZoomSdkNotifier.getInstance().onAppMoveToFront();
    }
}
