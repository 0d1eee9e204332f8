package com.melvenix.android.service.webview;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Opens light apps and web pages in the web view process, so a crashing or heavy page can't take
 * the main process down. Either an app (name and id) or a url is given.
 */
public interface IRemoteWebView extends IInterface {

    void openLightApp(String appName, String appId, String url, IRemoteWebViewListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IRemoteWebView {
        private static final String DESCRIPTOR = "com.melvenix.android.service.webview.IRemoteWebView";
        static final int TRANSACTION_openLightApp = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteWebView asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemoteWebView) {
                return (IRemoteWebView) local;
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
                case TRANSACTION_openLightApp:
                    data.enforceInterface(DESCRIPTOR);
                    openLightApp(data.readString(), data.readString(), data.readString(),
                            IRemoteWebViewListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IRemoteWebView {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void openLightApp(String appName, String appId, String url, IRemoteWebViewListener listener)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(appName);
                    data.writeString(appId);
                    data.writeString(url);
                    data.writeStrongBinder(listener == null ? null : listener.asBinder());
                    remote.transact(TRANSACTION_openLightApp, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
