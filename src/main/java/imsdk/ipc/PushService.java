/*
 * Defines a cross-process connection-listener contract over Android Binder. One side subclasses
 * the abstract stub to receive onConnected, onDisconnected, onReconnecting, onError and
 * onStatusChanged, and the other side gets a proxy from asInterface to call them. Each proxy
 * method writes the interface token and its int arguments into a Parcel and sends it with a
 * transaction code. The stub's onTransact checks the token, reads the arguments back in the same
 * order and calls the matching method, so both processes must share the descriptor string and the
 * code numbering.
 */
package imsdk.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface PushService extends IInterface {

    void onConnected() throws RemoteException;

    void onDisconnected() throws RemoteException;

    void onReconnecting() throws RemoteException;

    void onError(int errCode) throws RemoteException;

    void onStatusChanged(int i, int j) throws RemoteException;

    /**
     * Receiving side: a subclass supplies the five callbacks, and the Binder framework calls
     * onTransact with incoming parcels, which this class turns into those calls.
     */
    public static abstract class YunConnectionListenerStub extends Binder implements PushService {

        /**
         * Every proxy call writes this token, and every receiving case checks it with
         * enforceInterface, so both processes must use the same string or the call fails.
         */
        private static final java.lang.String DESCRIPTOR = "com.galvonex.imsdk.YunConnectionListener";

        /**
         * Codes are numbered from FIRST_CALL_TRANSACTION in this listing order, not in the
         * interface's declaration order: onError is +2 and onReconnecting is +3. Renumbering only
         * one side would send calls to the wrong callback.
         */
        static final int TRANSACTION_onConnected = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onDisconnected = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onReconnecting = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onStatusChanged = IBinder.FIRST_CALL_TRANSACTION + 4;

        public YunConnectionListenerStub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. In the same process, queryLocalInterface returns the stub
         * itself, so calls run directly without parcels. Across processes it returns null and the
         * binder is wrapped in a new proxy. The instanceof test keeps the cast from failing if
         * another interface is registered under the descriptor.
         */
        public static PushService asInterface(IBinder obj) {
            if (obj == null) return null;

            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof PushService)) {
                return (PushService) iin;
            }

            return new YunConnectionListenerProxy(obj);
        }

        /**
         * Returns the proxy's static defaultImpl field, which stays null unless some code assigns
         * it; proxies consult it only when a transaction comes back unhandled.
         */
        public static PushService getDefaultImpl() {
            return YunConnectionListenerProxy.defaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

            switch (code) {
                // Answers the framework's descriptor query without checking a token, so a caller
                // can learn which interface this binder serves.
                case INTERFACE_TRANSACTION: {

                    reply.writeString(DESCRIPTOR);

                    return true;
                }
                case TRANSACTION_onConnected: {

                    // Rejects a parcel whose token is not DESCRIPTOR before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    this.onConnected();
                    // Writes the success header that the proxy's readException consumes; an
                    // exception recorded here instead would be rethrown on the calling side.
                    reply.writeNoException();

                    return true;
                }
                case TRANSACTION_onDisconnected: {

                    data.enforceInterface(DESCRIPTOR);
                    this.onDisconnected();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError: {

                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.onError(_arg0);
                    reply.writeNoException();

                    return true;
                }
                case TRANSACTION_onReconnecting: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onReconnecting();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onStatusChanged: {

                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order the proxy wrote them: for onStatusChanged(3,
                    // 7), _arg0 is 3 and _arg1 is 7.
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    this.onStatusChanged(_arg0, _arg1);
                    reply.writeNoException();

                    return true;
                }
            }

            // Codes not listed above go to Binder's default handling, which returns false for
            // codes it does not know; the proxy treats that false as its cue to try the default
            // implementation.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Sending side, used when the listener lives in another process. Every call passes flags
         * 0, so it is synchronous and blocks until the remote onTransact finishes.
         */
        private static class YunConnectionListenerProxy implements PushService {

            /**
             * Binder of the remote stub; all transactions go through it, and asBinder returns it.
             */
            private IBinder remote;

            public static PushService defaultImpl;

            YunConnectionListenerProxy(IBinder mRemote) {
                remote = mRemote;
            }


            @Override
            public void onConnected() throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken(DESCRIPTOR);

                    // transact returns false when the remote did not handle the code. Only then,
                    // and only if a default implementation is set, is the call rerouted locally,
                    // with the reply left unread.
                    boolean _status = remote.transact(TRANSACTION_onConnected, data, _reply, 0);
                    if (!_status && YunConnectionListenerStub.getDefaultImpl() != null) {

                        YunConnectionListenerStub.getDefaultImpl().onConnected();
                        return;
                    }
                    // Rethrows any exception the remote recorded in the reply; on success it just
                    // consumes the no-exception header.
                    _reply.readException();

                } finally {

                    // Both parcels return to the pool in finally, including on the early return
                    // and when transact throws, so each obtain has a matching recycle.
                    _reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDisconnected() throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken(DESCRIPTOR);

                    boolean _status = remote.transact(TRANSACTION_onDisconnected, data, _reply, 0);
                    if (!_status && YunConnectionListenerStub.getDefaultImpl() != null) {
                        YunConnectionListenerStub.getDefaultImpl().onDisconnected();
                        return;
                    }
                    _reply.readException();

                } finally {

                    _reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onError(int errCode) throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(errCode);

                    boolean _status = remote.transact(TRANSACTION_onError, data, _reply, 0);
                    if (!_status && YunConnectionListenerStub.getDefaultImpl() != null) {

                        YunConnectionListenerStub.getDefaultImpl().onError(errCode);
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
                // Returns the remote binder rather than this proxy, so passing the listener on
                // hands out the original binder.
                return remote;
            }


            @Override
            public void onReconnecting() throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken(DESCRIPTOR);

                    boolean _status = remote.transact(TRANSACTION_onReconnecting, data, _reply, 0);
                    if (!_status && YunConnectionListenerStub.getDefaultImpl() != null) {

                        YunConnectionListenerStub.getDefaultImpl().onReconnecting();
                        return;
                    }
                    _reply.readException();

                } finally {

                    _reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onStatusChanged(int i, int j) throws RemoteException {

                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {

                    data.writeInterfaceToken(DESCRIPTOR);
                    // i is written before j; swapping these writes would swap the values the
                    // remote callback receives.
                    data.writeInt(i);
                    data.writeInt(j);

                    boolean _status = remote.transact(TRANSACTION_onStatusChanged, data, reply, 0);
                    if (!_status && YunConnectionListenerStub.getDefaultImpl() != null) {

                        YunConnectionListenerStub.getDefaultImpl().onStatusChanged(i, j);
                        return;
                    }
                    reply.readException();

                } finally {

                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
