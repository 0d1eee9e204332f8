package com.melvenix.android.network;

import com.melvenix.android.network.base.GJHttpBasePacket;
import com.melvenix.android.network.exception.AbsException;

/**
 * Told on the main thread how a request ended. For a chain of packets it gets the last packet
 * of the chain.
 */
public abstract class GJHttpCallBack<T extends GJHttpBasePacket> {

    public abstract void onSuccess(int id, T packet);

    public void onFail(int id, T packet, AbsException exception) {
    }
}
