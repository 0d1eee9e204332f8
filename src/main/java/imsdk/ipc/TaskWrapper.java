/*
 * Defines a two-method Binder contract: sendBytes passes a byte array to the remote side, and
 * getTaskBundle fetches a Bundle back. The abstract RemoteTask stub decodes incoming parcels in
 * onTransact and calls the subclass. asInterface hands callers the stub directly in the same
 * process, or else a proxy that writes the token and arguments, transacts synchronously and
 * decodes the reply. An unhandled transaction lets the proxy fall back to a static default
 * implementation if one is set.
 */
package imsdk.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface TaskWrapper extends IInterface {

    public static abstract class RemoteTask extends Binder implements TaskWrapper {

        private static final java.lang.String DESCRIPTOR = "com.galvonex.imsdk.TaskWrapper";
        /**
         * Both sides must agree on these codes: sendBytes is +0 and getTaskBundle is +1.
         */
        static final int TRANSACTION_sendBytes = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getTaskBundle = IBinder.FIRST_CALL_TRANSACTION + 1;

        public RemoteTask() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static TaskWrapper asInterface(IBinder obj) {

            if (obj == null) return null;

            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof TaskWrapper)) {
                return (TaskWrapper) iin;
            }

            return new TaskWrapperProxy(obj);
        }

        public static TaskWrapper getDefaultImpl() {
            return TaskWrapperProxy.defaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {

                case INTERFACE_TRANSACTION: {

                    reply.writeString(DESCRIPTOR);

                    return true;
                }

                case TRANSACTION_sendBytes: {

                    data.enforceInterface(DESCRIPTOR);
                    // createByteArray reads the length-prefixed array the proxy wrote with
                    // writeByteArray; a null array on the sending side arrives here as null.
                    byte[] _arg0 = data.createByteArray();
                    this.sendBytes(_arg0);
                    reply.writeNoException();

                    return true;
                }

                case TRANSACTION_getTaskBundle: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle _result = this.getTaskBundle();
                    reply.writeNoException();
                    // A leading int marks presence: 1 followed by the bundle's contents, or 0
                    // alone for a null result. The proxy reads this flag before deciding whether
                    // to build a Bundle.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks this write as a method's return
                        // value rather than an argument.
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                }
            }

            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class TaskWrapperProxy implements TaskWrapper {

            private IBinder remote;

            public static TaskWrapper defaultImpl;

            TaskWrapperProxy(IBinder mRemote) {
                remote = mRemote;
            }

            @Override
            public void sendBytes(byte[] bytes) throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByteArray(bytes);

                    boolean _status = remote.transact(TRANSACTION_sendBytes, data, _reply, 0);
                    // The call is rerouted only when the code went unhandled and defaultImpl is
                    // set; otherwise readException rethrows any exception the remote recorded.
                    if (!_status && RemoteTask.getDefaultImpl() != null) {

                        RemoteTask.getDefaultImpl().sendBytes(bytes);
                        return;
                    }
                    _reply.readException();

                } finally {

                    _reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Bundle getTaskBundle() throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                Bundle _result;

                try {
                    data.writeInterfaceToken(DESCRIPTOR);

                    boolean _status = remote.transact(TRANSACTION_getTaskBundle, data, _reply, 0);
                    if (!_status && RemoteTask.getDefaultImpl() != null) {

                        // The default implementation's Bundle is returned directly, and finally
                        // still recycles both parcels.
                        return RemoteTask.getDefaultImpl().getTaskBundle();
                    }
                    _reply.readException();
                    // A zero flag means the remote returned null, so _result is null. Any other
                    // value means a bundle follows, and CREATOR rebuilds it from the rest of the
                    // reply.
                    if ((0 != _reply.readInt())) {
                        _result = android.os.Bundle.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }

                } finally {
                    _reply.recycle();
                    data.recycle();
                }
                return _result;
            }
        }
    }

    void sendBytes(byte[] bytes) throws RemoteException;

    Bundle getTaskBundle() throws RemoteException;
}
