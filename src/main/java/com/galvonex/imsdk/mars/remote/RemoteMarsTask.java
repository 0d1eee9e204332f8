package com.galvonex.imsdk.mars.remote;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * A task sent through MarsServiceStub: its routing values (host, cgi_path, cmd_id, channel flags),
 * the request body, the response handling and the start/end of the task. The service runs in the
 * app's own process, so the task is handed on in-process only.
 */
public interface RemoteMarsTask extends IInterface {

    Bundle getProperties() throws RemoteException;

    void onTaskStart() throws RemoteException;

    byte[] toRequestBytes() throws RemoteException;

    int onResponseBytes(byte[] data) throws RemoteException;

    void onTaskEnd(int errType, int errCode) throws RemoteException;

    abstract class Stub extends Binder implements RemoteMarsTask {

        private static final String DESCRIPTOR = "com.galvonex.imsdk.mars.remote.RemoteMarsTask";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static RemoteMarsTask asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof RemoteMarsTask ? (RemoteMarsTask) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
