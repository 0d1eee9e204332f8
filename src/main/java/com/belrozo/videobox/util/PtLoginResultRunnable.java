package com.belrozo.videobox.util;

final class PtLoginResultRunnable implements Runnable {
    final DimenUtils outer;
    private final boolean webSignedOn;
    private final String urlAction;
    private final String userName;

    PtLoginResultRunnable(DimenUtils instance, boolean webSignedOn, String urlAction, String userName) {
        this.outer = instance;
        this.webSignedOn = webSignedOn;
        this.urlAction = urlAction;
        this.userName = userName;
    }

    /**
     * Hands the login result, as captured when it was posted, on to the SDK's listeners.
     */
    @Override
    public final void run() {
        ZoomSdkNotifier.getInstance().onPtLoginResult(webSignedOn, urlAction, userName);
    }
}
