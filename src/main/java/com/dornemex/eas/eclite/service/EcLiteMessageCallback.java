package com.dornemex.eas.eclite.service;

import com.dornemex.eas.eclite.support.net.Response;

/**
 * A listener for one kind of message result; getType tells which (1 need-update, 2 group list,
 * 3 message list, 6 send, 7 public account group list, 8 public account message list).
 */
public abstract class EcLiteMessageCallback {

    public abstract void callback(Response r);

    public abstract int getType();
}
