package com.gardatia.wrapper.binder.media;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The media scan service's binder interface (what an AIDL file would give): scan a directory of a
 * package, optionally telling a MediaScannerListener of each file scanned.
 */
public interface MediaScanService extends IInterface {

    void scan(String dirPath, String pkgName) throws RemoteException;

    void scan(String dirPath, String pkgName, MediaScannerListener listener) throws RemoteException;

    /** The service side: subclasses do the scans. */
    abstract class ScanServiceStub extends Binder implements MediaScanService {

        private static final String DESCRIPTOR = "com.gardatia.wrapper.binder.media.IMediaScanService";

        static final int TRANSACTION_scan = IBinder.FIRST_CALL_TRANSACTION;

        static final int TRANSACTION_scanWithListener = IBinder.FIRST_CALL_TRANSACTION + 1;

        public ScanServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static MediaScanService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof MediaScanService) {
                return (MediaScanService) iin;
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
                case TRANSACTION_scan:
                    data.enforceInterface(DESCRIPTOR);
                    scan(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_scanWithListener: {
                    data.enforceInterface(DESCRIPTOR);
                    String dirPath = data.readString();
                    String pkgName = data.readString();
                    scan(dirPath, pkgName, MediaScannerListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements MediaScanService {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void scan(String dirPath, String pkgName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(dirPath);
                    data.writeString(pkgName);
                    remote.transact(TRANSACTION_scan, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void scan(String dirPath, String pkgName, MediaScannerListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(dirPath);
                    data.writeString(pkgName);
                    data.writeStrongBinder(listener == null ? null : listener.asBinder());
                    remote.transact(TRANSACTION_scanWithListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
