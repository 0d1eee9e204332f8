/*
 * Binder interface for a single call that sends an Intent to another process and gets an Intent
 * back. Stub is the receiving side: subclasses implement onTransport, and onTransact unpacks the
 * parcel, calls it and writes the result. Proxy is the sending side, which asInterface wraps
 * around a remote binder. Both sides must agree on DESCRIPTOR, on CALL_ON_TRANSPORT and on the
 * order of writes: interface token and then intent in the request, exception header and then
 * result intent in the reply.
 */
package com.gardatia.wrapper.binder;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 用于跨进程传递 Intent 的 Binder 接口
 */
public interface ZBinder extends IInterface {

    Intent onTransport(final Intent intent) throws RemoteException;

    abstract class Stub extends Binder implements ZBinder {

        private static class Proxy implements ZBinder {

            private IBinder remote;

            Proxy(IBinder binder) {
                remote = binder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Intent onTransport(Intent intent) throws RemoteException {
                Intent _res = null;
                // Both parcels come from the shared pool and are recycled in finally even when
                // transact throws.
                final Parcel _data = Parcel.obtain();
                final Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    intent.writeToParcel(_data, 0);
                    // Flags 0 make the call synchronous, so the reply parcel is filled by the time
                    // transact returns.
                    remote.transact(CALL_ON_TRANSPORT, _data, _reply, 0);
                    // readException rethrows an exception reported in the reply header, so the
                    // result intent is read only after a clean header.
                    _reply.readException();
                    _res = Intent.CREATOR.createFromParcel(_reply);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _res;
            }
        }

        public static ZBinder asInterface(IBinder binder) {
            if (null == binder) {
                return null;
            }

            // queryLocalInterface finds the Stub that its constructor registered when the binder
            // belongs to this process, which skips parceling entirely.
            final IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if ((null != binder) && (iin instanceof ZBinder)) {
                return (ZBinder) iin;
            } else {
                return new Proxy(binder);
            }
        }

        public Stub() {
            // Registering under DESCRIPTOR is what lets asInterface in the same process hand back
            // this object directly.
            this.attachInterface(this, ZBinder.DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case CALL_ON_TRANSPORT: {
                    // Rejects a parcel whose interface token does not match DESCRIPTOR before any
                    // data is read.
                    data.enforceInterface(DESCRIPTOR);
                    Intent inputIntent;
                    inputIntent = Intent.CREATOR.createFromParcel(data);
                    Intent resIntent = onTransport(inputIntent);
                    reply.writeNoException();
                    resIntent.writeToParcel(reply, 0);
                }
                return true;

                default:
                    break;
            }
            // Codes other than CALL_ON_TRANSPORT fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }

    static final String DESCRIPTOR = "com.gardatia.wrapper.binder.ZBinder";
    /**
     * FIRST_CALL_TRANSACTION is the lowest code free for user-defined calls.
     */
    static final int CALL_ON_TRANSPORT = IBinder.FIRST_CALL_TRANSACTION;
}
