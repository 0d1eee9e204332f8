/*
 * Tells ZoomSdkNotifier that the UI and then the whole app moved to the background, in that order,
 * once DimenUtils posts it to the main thread.
 */
package com.belrozo.videobox.util;

final class UiBackgroundRunnable implements Runnable {
    final DimenUtils outer;

    UiBackgroundRunnable(DimenUtils instance) {
        this.outer = instance;
    }

    @Override
    public final void run() {
        ZoomSdkNotifier.getInstance().onUIMoveToBackground();
        ZoomSdkNotifier.getInstance().onAppMoveToBackground();
    }
}
