package com.melvenix.android.service;

/**
 * Asks the server for the changes of the public accounts (their chat list) since a time. The
 * answer reaches the registered message listeners (type 7) through {@link GetMsgManager}.
 * Blocking: call off the main thread.
 */
public final class NewMsgServiceSend {

    private static final NewMsgServiceSend INSTANCE = new NewMsgServiceSend();

    private NewMsgServiceSend() {
    }

    public static NewMsgServiceSend getInstance() {
        return INSTANCE;
    }

    public void sendPublicGroupListRequest(String publicId, String lastUpdateTime) {
        GetMsgManager.getInstance().remoteGetPublicAccountGroupList(publicId, lastUpdateTime == null ? "" : lastUpdateTime);
    }
}
