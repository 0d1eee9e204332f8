package com.galvonex.imsdk.mars.remote;

/**
 * Session events MarsServiceProxy hands on to its client: the link status the service reports
 * (status, long-link status) and the result of opening the session (0 is success).
 */
public interface MarsSessionListener {

    void onProgress(int status, int longLinkStatus);

    int onOpenSession(int code, String errorMsg);
}
