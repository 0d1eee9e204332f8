package com.melvenix.android.service.daemon;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Downloads run by the defend process, so they survive the app's UI process. The task id is the
 * url; extension is the expected md5 of the file (empty to skip the check).
 */
public interface DefendHelper extends IInterface {

    void startDownload(String taskId, String fileName, String savePath, boolean overwrite, String extension, long size)
            throws RemoteException;

    void cancelDownload() throws RemoteException;

    abstract class Stub extends Binder implements DefendHelper {
        private static final String DESCRIPTOR = "com.melvenix.android.service.daemon.DefendHelper";
        static final int TRANSACTION_startDownload = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_cancelDownload = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static DefendHelper asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof DefendHelper) {
                return (DefendHelper) local;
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
                case TRANSACTION_startDownload:
                    data.enforceInterface(DESCRIPTOR);
                    startDownload(data.readString(), data.readString(), data.readString(), data.readInt() != 0,
                            data.readString(), data.readLong());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_cancelDownload:
                    data.enforceInterface(DESCRIPTOR);
                    cancelDownload();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements DefendHelper {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void startDownload(String taskId, String fileName, String savePath, boolean overwrite, String extension,
                                      long size) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(taskId);
                    data.writeString(fileName);
                    data.writeString(savePath);
                    data.writeInt(overwrite ? 1 : 0);
                    data.writeString(extension);
                    data.writeLong(size);
                    remote.transact(TRANSACTION_startDownload, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelDownload() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_cancelDownload, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
