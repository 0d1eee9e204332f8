package com.melvenix.android.service.permission;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for the permission service. Stub and proxy must agree on the token, the codes
 * and the argument order of each call.
 */
public interface PermissionService extends IInterface {

    void startAccessibility() throws RemoteException;

    boolean checkPermission(int type) throws RemoteException;

    void handleAction(int action) throws RemoteException;

    void stopAccessibility() throws RemoteException;

    void applyPermission(int type, boolean debugMode) throws RemoteException;

    String getPermissionInfo(int key) throws RemoteException;

    void openSettings() throws RemoteException;

    /** Turns one permission flag (e.g. 4) on or off. */
    void setFlag(int flag, boolean enabled) throws RemoteException;

    public static abstract class Stub extends Binder implements PermissionService {

        /**
         * Token written by every proxy call and checked by enforceInterface in onTransact. A peer
         * with a different string fails every call.
         */
        private static final String DESCRIPTOR = "com.melvenix.android.service.permission.IPermissionManager";
        /**
         * These codes are the wire contract between proxy and onTransact. They need not follow
         * declaration order, but changing one breaks peers built with the old value.
         */
        static final int TRANSACTION_startAccessibility = 6;
        static final int TRANSACTION_checkPermission = 1;
        static final int TRANSACTION_handleAction = 3;
        static final int TRANSACTION_stopAccessibility = 5;
        static final int TRANSACTION_applyPermission = 2;
        static final int TRANSACTION_getPermissionInfo = 7;
        static final int TRANSACTION_openSettings = 4;
        static final int TRANSACTION_setFlag = 8;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from this process yields the Stub itself; otherwise a
         * proxy parcels each call.
         */
        public static PermissionService asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof PermissionService) {
                return (PermissionService) iin;
            }
            return new PermissionManagerProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_startAccessibility:
                    data.enforceInterface(DESCRIPTOR);
                    this.startAccessibility();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_checkPermission:
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _result = this.checkPermission(_arg0);
                    reply.writeNoException();
                    // Boolean results travel as an int, 1 or 0, and the proxy treats any nonzero
                    // value as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                case TRANSACTION_handleAction:
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0_0 = data.readInt();
                    this.handleAction(_arg0_0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stopAccessibility:
                    data.enforceInterface(DESCRIPTOR);
                    this.stopAccessibility();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_applyPermission:
                    data.enforceInterface(DESCRIPTOR);
                    // Read order must match the proxy: type first, then debugMode as an int where
                    // nonzero means true.
                    int _arg0_1_0 = data.readInt();
                    boolean _arg1_1 = data.readInt() != 0;
                    this.applyPermission(_arg0_1_0, _arg1_1);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getPermissionInfo:
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0_2 = data.readInt();
                    String _result_2 = this.getPermissionInfo(_arg0_2);
                    reply.writeNoException();
                    // A null result is written as null and comes back as null on the proxy side.
                    reply.writeString(_result_2);
                    return true;
                case TRANSACTION_openSettings:
                    data.enforceInterface(DESCRIPTOR);
                    this.openSettings();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setFlag:
                    data.enforceInterface(DESCRIPTOR);
                    this.setFlag(data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                // Unknown codes fall through to Binder, which reports them unhandled, so the
                // proxy's transact returns false.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }


        /**
         * Client side for a service in another process. Every method blocks in transact until the
         * reply arrives.
         */
        private static class PermissionManagerProxy implements PermissionService {

            /**
             * Consulted only when transact returns false. It stays null unless something assigns
             * it.
             */
            public static PermissionService sDefaultImpl;

            private IBinder mRemote;

            PermissionManagerProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }


            @Override
            public void startAccessibility() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_startAccessibility, _data, _reply, 0);
                    // A false status means the remote did not handle this code. With a fallback
                    // set, the call is forwarded there, and the finally block still recycles both
                    // parcels.
                    if (!_status && PermissionService.Stub.getDefaultImpl() != null) {
                        PermissionService.Stub.getDefaultImpl().startAccessibility();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean checkPermission(int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_checkPermission, _data, _reply, 0);
                    if (!_status && PermissionService.Stub.getDefaultImpl() != null) {
                        return PermissionService.Stub.getDefaultImpl().checkPermission(type);
                    }
                    // readException must come before the result is read, since the stub writes the
                    // exception header first.
                    _reply.readException();
                    _result = (_reply.readInt() != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void handleAction(int action) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(action);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_handleAction, _data, _reply, 0);
                    if (!_status && PermissionService.Stub.getDefaultImpl() != null) {
                        PermissionService.Stub.getDefaultImpl().handleAction(action);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopAccessibility() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_stopAccessibility, _data, _reply, 0);
                    if (!_status && PermissionService.Stub.getDefaultImpl() != null) {
                        PermissionService.Stub.getDefaultImpl().stopAccessibility();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void applyPermission(int type, boolean debugMode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    // The boolean is sent as 1 or 0 to match the stub's readInt() != 0.
                    _data.writeInt(((debugMode) ? (1) : (0)));
                    boolean _status = mRemote.transact(Stub.TRANSACTION_applyPermission, _data, _reply, 0);
                    if (!_status && PermissionService.Stub.getDefaultImpl() != null) {
                        PermissionService.Stub.getDefaultImpl().applyPermission(type, debugMode);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getPermissionInfo(int flag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(flag);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getPermissionInfo, _data, _reply, 0);
                    if (!_status && PermissionService.Stub.getDefaultImpl() != null) {
                        return PermissionService.Stub.getDefaultImpl().getPermissionInfo(flag);
                    }
                    _reply.readException();
                    // May be null if the service returned null.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setFlag(int flag, boolean enabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(flag);
                    _data.writeInt(enabled ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_setFlag, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void openSettings() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_openSettings, _data, _reply, 0);
                    if (!_status && PermissionService.Stub.getDefaultImpl() != null) {
                        PermissionService.Stub.getDefaultImpl().openSettings();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


        }

        /**
         * Returns the proxies' fallback, which is null until something sets sDefaultImpl.
         */
        public static PermissionService getDefaultImpl() {
            return PermissionManagerProxy.sDefaultImpl;
        }
    }
}
