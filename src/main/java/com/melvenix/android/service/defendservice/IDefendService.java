package com.melvenix.android.service.defendservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.melvenix.android.service.daemon.DefendHelper;
import com.melvenix.android.service.daemon.DefendListener;
import com.melvenix.android.service.feature.FeatureService;
import com.melvenix.android.service.permission.PermissionService;

/**
 * The binder the defend process ({@link DefendService}) returns: it hands out the services that
 * run there (permissions, cache, downloads, logs) and keeps the app's download listeners.
 */
public interface IDefendService extends IInterface {

    PermissionService getPermissionService() throws RemoteException;

    /** The raw binder of the cache service; its client wraps it. */
    IBinder getCacheService() throws RemoteException;

    DefendHelper getDefendHelper() throws RemoteException;

    FeatureService getFeatureService() throws RemoteException;

    void registerListener(DefendListener listener) throws RemoteException;

    void unregisterListener(DefendListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IDefendService {
        private static final String DESCRIPTOR = "com.melvenix.android.service.defendservice.IDefendService";
        static final int TRANSACTION_getPermissionService = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getCacheService = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getDefendHelper = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getFeatureService = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_registerListener = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_unregisterListener = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IDefendService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDefendService) {
                return (IDefendService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static IBinder binderOf(IInterface value) {
            return value == null ? null : value.asBinder();
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getPermissionService:
                    data.enforceInterface(DESCRIPTOR);
                    IBinder permission = binderOf(getPermissionService());
                    reply.writeNoException();
                    reply.writeStrongBinder(permission);
                    return true;
                case TRANSACTION_getCacheService:
                    data.enforceInterface(DESCRIPTOR);
                    IBinder cache = getCacheService();
                    reply.writeNoException();
                    reply.writeStrongBinder(cache);
                    return true;
                case TRANSACTION_getDefendHelper:
                    data.enforceInterface(DESCRIPTOR);
                    IBinder helper = binderOf(getDefendHelper());
                    reply.writeNoException();
                    reply.writeStrongBinder(helper);
                    return true;
                case TRANSACTION_getFeatureService:
                    data.enforceInterface(DESCRIPTOR);
                    IBinder feature = binderOf(getFeatureService());
                    reply.writeNoException();
                    reply.writeStrongBinder(feature);
                    return true;
                case TRANSACTION_registerListener:
                    data.enforceInterface(DESCRIPTOR);
                    registerListener(DefendListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterListener:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterListener(DefendListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IDefendService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private IBinder callForBinder(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readStrongBinder();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private void callWithListener(int code, DefendListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(listener == null ? null : listener.asBinder());
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public PermissionService getPermissionService() throws RemoteException {
                return PermissionService.Stub.asInterface(callForBinder(TRANSACTION_getPermissionService));
            }

            @Override
            public IBinder getCacheService() throws RemoteException {
                return callForBinder(TRANSACTION_getCacheService);
            }

            @Override
            public DefendHelper getDefendHelper() throws RemoteException {
                return DefendHelper.Stub.asInterface(callForBinder(TRANSACTION_getDefendHelper));
            }

            @Override
            public FeatureService getFeatureService() throws RemoteException {
                return FeatureService.Stub.asInterface(callForBinder(TRANSACTION_getFeatureService));
            }

            @Override
            public void registerListener(DefendListener listener) throws RemoteException {
                callWithListener(TRANSACTION_registerListener, listener);
            }

            @Override
            public void unregisterListener(DefendListener listener) throws RemoteException {
                callWithListener(TRANSACTION_unregisterListener, listener);
            }
        }
    }
}
