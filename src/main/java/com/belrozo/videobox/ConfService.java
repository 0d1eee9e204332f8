package com.belrozo.videobox;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The meeting (conf) process's binder interface, as the other process of the meeting SDK calls it.
 */
public interface ConfService extends IInterface {

    boolean isConfAppAtFront() throws RemoteException;

    void leaveCurrentMeeting(boolean endMeeting) throws RemoteException;

    void onCallAccepted(int status, byte[] invitation) throws RemoteException;

    void presentToRoomStatusUpdate(int status) throws RemoteException;

    void sinkIMReceived(byte[] data) throws RemoteException;

    void tryRetrieveMicrophone() throws RemoteException;
}
