package com.melvenix.android.service.log;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for the log service. The wire format below is positional, so the calling and
 * serving processes must both be built from this same definition.
 */
public interface FeatureService extends IInterface {
    void flushLogs() throws RemoteException;

    boolean recordLog(String tag, String level, String content) throws RemoteException;

    void recordEvent(String eventId) throws RemoteException;

    public static abstract class Stub extends Binder implements FeatureService {
        /**
         * Interface token written by every proxy call and checked by the stub. Both sides must use
         * this exact string or enforceInterface rejects the call, even though it does not match
         * this class's name.
         */
        private static final String DESCRIPTOR = "com.melvenix.android.service.yunzhijialog.IGalvonexLogManager";

        /**
         * Transaction codes are part of the wire contract. The proxy sends them and onTransact
         * dispatches on them, so renumbering one breaks any peer built with the old values.
         */
        static final int TRANSACTION_flushLogs = 2;

        static final int TRANSACTION_recordLog = 1;

        static final int TRANSACTION_recordEvent = 3;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. Inside the same process it returns the Stub itself, so
         * calls skip parceling; otherwise calls go through a proxy.
         */
        public static FeatureService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof FeatureService) {
                return (FeatureService) iin;
            }
            return new LogManagerProxy(obj);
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
                case TRANSACTION_recordLog:
                    // Arguments are read in the exact order the proxy writes them: tag, level,
                    // content.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    boolean _result = this.recordLog(_arg0, _arg1, _arg2);
                    // The no-exception header must come before the result, because the proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                case TRANSACTION_flushLogs:
                    data.enforceInterface(DESCRIPTOR);
                    this.flushLogs();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_recordEvent:
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0_0 = data.readString();
                    this.recordEvent(_arg0_0);
                    reply.writeNoException();
                    return true;
            }
            // Unknown codes go to Binder, which reports them as unhandled, so the proxy's transact
            // returns false.
            return super.onTransact(code, data, reply, flags);
        }


        /**
         * Client side for a service in another process. Each call writes the token and arguments,
         * blocks in transact, then reads the reply.
         */
        private static class LogManagerProxy implements FeatureService {
            /**
             * Consulted only when transact returns false. It stays null unless something assigns
             * it.
             */
            public static FeatureService sDefaultImpl;
            private IBinder mRemote;

            LogManagerProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public boolean recordLog(String tag, String level, String content) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(tag);
                    _data.writeString(level);
                    _data.writeString(content);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_recordLog, _data, _reply, 0);
                    // A false status means the remote did not handle this code. With a fallback
                    // set, the call is served by it instead, and the finally block still recycles
                    // both parcels.
                    if (!_status && FeatureService.Stub.getDefaultImpl() != null) {
                        return FeatureService.Stub.getDefaultImpl().recordLog(tag, level, content);
                    }
                    // Rethrows any exception the stub wrote into the reply, before the result is
                    // read.
                    _reply.readException();
                    // Any nonzero int counts as true; the stub writes 1 or 0.
                    _result = 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void flushLogs() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_flushLogs, _data, _reply, 0);
                    if (!_status && FeatureService.Stub.getDefaultImpl() != null) {
                        FeatureService.Stub.getDefaultImpl().flushLogs();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void recordEvent(String type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(type);
                    boolean _status = mRemote.transact(TRANSACTION_recordEvent, _data, _reply, 0);
                    if (!_status && FeatureService.Stub.getDefaultImpl() != null) {
                        FeatureService.Stub.getDefaultImpl().recordEvent(type);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public static FeatureService getDefaultImpl() {
            return LogManagerProxy.sDefaultImpl;
        }
    }
}
