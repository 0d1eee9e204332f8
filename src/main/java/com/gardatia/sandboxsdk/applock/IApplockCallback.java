package com.gardatia.sandboxsdk.applock;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The app lock screen's callback into the app that asked for it, across processes (the binder
 * interface an AIDL file would give): the lock screen resumed, was destroyed, or the user forgot
 * the gesture.
 */
public interface IApplockCallback extends IInterface {

    void onResume() throws RemoteException;

    void onDestroy() throws RemoteException;

    void onForgetGesture() throws RemoteException;

    /** The receiving side: subclasses implement the calls. */
    abstract class Stub extends Binder implements IApplockCallback {

        private static final String DESCRIPTOR = "com.gardatia.sandboxsdk.applock.IApplockCallback";

        static final int TRANSACTION_onResume = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_onDestroy = IBinder.FIRST_CALL_TRANSACTION + 1;

        static final int TRANSACTION_onForgetGesture = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The callback behind the binder: itself in this process, a proxy in another. */
        public static IApplockCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IApplockCallback) {
                return (IApplockCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onResume:
                    data.enforceInterface(DESCRIPTOR);
                    onResume();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onDestroy:
                    data.enforceInterface(DESCRIPTOR);
                    onDestroy();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onForgetGesture:
                    data.enforceInterface(DESCRIPTOR);
                    onForgetGesture();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IApplockCallback {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onResume() throws RemoteException {
                call(TRANSACTION_onResume);
            }

            @Override
            public void onDestroy() throws RemoteException {
                call(TRANSACTION_onDestroy);
            }

            @Override
            public void onForgetGesture() throws RemoteException {
                call(TRANSACTION_onForgetGesture);
            }
        }
    }
}
