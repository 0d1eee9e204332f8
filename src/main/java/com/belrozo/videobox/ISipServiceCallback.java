package com.belrozo.videobox;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The SIP service's callback to the process that started it: the call events and whether SIP is
 * connected.
 */
public interface ISipServiceCallback extends IInterface {

    void onSipCallEvent(int eventType, String callId) throws RemoteException;

    void onSipStatusEvent(boolean connected) throws RemoteException;
}
