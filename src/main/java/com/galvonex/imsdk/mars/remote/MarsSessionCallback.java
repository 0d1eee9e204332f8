package com.galvonex.imsdk.mars.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback MarsServiceStub calls with the session's events: onProgress with the link status
 * (status, long-link status) and onOpenSession with the result of opening the session. The service
 * runs in the app's own process, so the callback is handed on in-process only.
 */
public interface MarsSessionCallback extends IInterface {

    void onProgress(int status, int longLinkStatus) throws RemoteException;

    int onOpenSession(int code, String errorMsg) throws RemoteException;

    abstract class MarsSessionCallbackStub extends Binder implements MarsSessionCallback {

        private static final String DESCRIPTOR = "com.galvonex.imsdk.mars.remote.MarsSessionCallback";

        public MarsSessionCallbackStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static MarsSessionCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof MarsSessionCallback ? (MarsSessionCallback) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
