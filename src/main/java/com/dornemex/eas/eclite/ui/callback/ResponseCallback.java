package com.dornemex.eas.eclite.ui.callback;

/**
 * Receives the response of a request sent with NetClient, on the main thread.
 */
public interface ResponseCallback {

    void onResponse(Object response);
}
