package com.melvenix.android.service.binderpool;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** One binder that hands out the binders of the web view process by code (see {@link BinderPool}). */
public interface IBinderPool extends IInterface {

    IBinder queryBinder(int code) throws RemoteException;

    abstract class Stub extends Binder implements IBinderPool {
        private static final String DESCRIPTOR = "com.melvenix.android.service.binderpool.IBinderPool";
        static final int TRANSACTION_queryBinder = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBinderPool asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IBinderPool) {
                return (IBinderPool) local;
            }
            return new Proxy(obj);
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
                case TRANSACTION_queryBinder:
                    data.enforceInterface(DESCRIPTOR);
                    IBinder result = queryBinder(data.readInt());
                    reply.writeNoException();
                    reply.writeStrongBinder(result);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IBinderPool {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public IBinder queryBinder(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);
                    remote.transact(TRANSACTION_queryBinder, data, reply, 0);
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
