package com.belrozo.videobox;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The meeting SDK's main (PT) process's binder interface, as the meeting process calls it.
 */
public interface PtService extends IInterface {

    boolean isPTAppAtFront() throws RemoteException;
}
