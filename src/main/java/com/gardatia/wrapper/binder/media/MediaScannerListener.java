/*
 * Binder interface, shaped like an AIDL-generated one, that delivers a media scan result across
 * processes: the scanned path, and its content URI or null when the scan failed. Proxy writes the
 * interface token, the path, then a 1 or 0 flag, followed by the URI only when it is present.
 * Stub.onTransact reads these back in the same order and calls onScanCompleted on the local
 * implementation. asInterface returns the local object when one is registered for DESCRIPTOR, and
 * otherwise wraps the remote binder in a Proxy.
 */
package com.gardatia.wrapper.binder.media;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Listener for {@link android.media.MediaScannerConnection#scanFile}
 *
 */
public interface MediaScannerListener extends IInterface {

    /**
     * The path and URI of a newly scanned file.
     *
     * @param path   the path to the file that was scanned
     * @param uri    the content URI for the file, or null if the scan failed
     */
    void onScanCompleted(String path, android.net.Uri uri) throws android.os.RemoteException;

    abstract class Stub extends Binder implements MediaScannerListener {
        /**
         * Written as the interface token by Proxy and checked by enforceInterface on the Stub
         * side, so both ends must use this exact string.
         */
        private static final String DESCRIPTOR = "com.gardatia.wrapper.binder.media.IMediaScannerListener";
        /**
         * Equals IBinder.FIRST_CALL_TRANSACTION, the lowest code free for user-defined calls.
         */
        static final int TRANSACTION_scanCompleted = 1;

        private static class Proxy implements MediaScannerListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
            public void onScanCompleted(String path, android.net.Uri uri) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(path);
                    // The int flag lets the receiver tell a null URI from a present one; e.g. a
                    // failed scan sends the path then 0, and the Stub side turns that back into
                    // null.
                    if ((uri!=null)) {
                        _data.writeInt(1);
                        uri.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make the caller block until the listener's onScanCompleted returns.
                    mRemote.transact(Stub.TRANSACTION_scanCompleted, _data, _reply, 0);
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public static MediaScannerListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local implementation is returned as is, so in-process callbacks skip parceling.
            if (((iin!=null)&&(iin instanceof MediaScannerListener))) {
                return ((MediaScannerListener)iin);
            }
            return new MediaScannerListener.Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // INTERFACE_TRANSACTION is the standard descriptor query; answering with
                // DESCRIPTOR lets a caller check which interface this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                case TRANSACTION_scanCompleted:
                    data.enforceInterface(DESCRIPTOR);
                    String p0;
                    p0 = data.readString();
                    Uri p1;
                    // Mirrors Proxy's write order: the flag is read first, and a URI is unparceled
                    // only when the flag is nonzero.
                    if ((data.readInt()!=0)) {
                        p1 = Uri.CREATOR.createFromParcel(data);
                    }
                    else {
                        p1 = null;
                    }
                    this.onScanCompleted(p0, p1);
                    // The empty exception header is what Proxy's readException expects before it
                    // returns normally.
                    reply.writeNoException();
                    return true;

                default:
                    break;
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
