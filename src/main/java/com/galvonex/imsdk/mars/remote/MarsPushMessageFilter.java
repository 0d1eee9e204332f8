/*
 * Defines a Binder interface through which another process hands push messages, as a command
 * number plus a byte buffer, to a filter that answers whether it took them. The nested stub is the
 * receiving side: onTransact checks the interface token, unpacks the command and bytes, calls
 * onPushMessage, and writes back a status, the result as 1 or 0, and the byte array. asInterface
 * returns the local object when the binder lives in the same process. Otherwise it wraps the
 * binder in the private proxy, which packs the arguments in the same order and reads the reply
 * back.
 */
package com.galvonex.imsdk.mars.remote;

import android.os.IBinder;
import android.os.RemoteException;

public interface MarsPushMessageFilter extends android.os.IInterface
{

    boolean onPushMessage(int cmd, byte[] buffer) throws RemoteException;

    abstract class MarsPushMessageFilterStub extends android.os.Binder implements MarsPushMessageFilter {

        private static final java.lang.String DESCRIPTOR = "com.galvonex.imsdk.mars.remote.MarsPushMessageFilter";

        static final int TRANSACTION_onPushMessage = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public MarsPushMessageFilterStub() {
            // Registering the object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface return it directly to same-process callers, with no parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static MarsPushMessageFilter asInterface(android.os.IBinder obj) {

            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);

            if (((iin != null) && (iin instanceof MarsPushMessageFilter))) {

                return ((MarsPushMessageFilter) iin);
            }

            return new MarsPushMessageFilterProxy(obj);
        }

        public static MarsPushMessageFilter getDefaultImpl() {
            return MarsPushMessageFilterProxy.defaultImpl;
        }

        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {

            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onPushMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    int cmd = data.readInt();
                    // createByteArray yields the array as the proxy wrote it, or null when a null
                    // buffer was sent.
                    byte[] array = data.createByteArray();
                    boolean _result = onPushMessage(cmd, array);
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    // The array goes back after the result so that the proxy can copy any bytes
                    // the filter changed into the caller's buffer.
                    reply.writeByteArray(array);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class MarsPushMessageFilterProxy implements MarsPushMessageFilter {
            public static MarsPushMessageFilter defaultImpl;
            private android.os.IBinder remote;

            MarsPushMessageFilterProxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean onPushMessage(int cmd, byte[] buffer) throws RemoteException {

                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(cmd);
                    _data.writeByteArray(buffer);

                    // transact returns false when the receiver did not handle the code. Only then,
                    // and only if a static default implementation was assigned, does the call run
                    // locally instead.
                    if (!remote.transact(MarsPushMessageFilterStub.TRANSACTION_onPushMessage, _data, _reply, 0) && MarsPushMessageFilterStub.getDefaultImpl() != null) {

                        return MarsPushMessageFilterStub.getDefaultImpl().onPushMessage(cmd, buffer);
                    }
                    _reply.readException();
                    _result = _reply.readInt() != 0;
                    // Reads must follow the stub's write order. readByteArray fills the existing
                    // buffer and fails if the returned length differs.
                    _reply.readByteArray(buffer);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }
}
