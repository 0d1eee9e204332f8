package com.belrozo.videobox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The SIP client's binder interface that the meeting SDK's main process calls: messages for the
 * SIP port and the audio playout. Plain stand-in for its cross-process transport: the stub answers
 * callers in its own process (no meeting engine runs in another one here).
 */
public interface AssistantClientService extends IInterface {

    String DESCRIPTOR = "com.belrozo.videobox.AssistantClientService";

    void deliverMessage(byte[] data) throws RemoteException;

    boolean isConnected() throws RemoteException;

    boolean enablePlayout(boolean enabled) throws RemoteException;

    void startPlayout() throws RemoteException;

    void stopPlayout() throws RemoteException;

    abstract class AssistantClientStub extends Binder implements AssistantClientService {

        public AssistantClientStub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
