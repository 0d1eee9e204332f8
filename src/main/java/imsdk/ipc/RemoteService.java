package imsdk.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import app.im.core.PushListener;

/**
 * The IM service's binder contract: IMServiceStub serves it, IMServiceProxy calls it after binding
 * IMServiceNative. The service runs in the app's own process and PushListener is no binder, so the
 * contract is handed on in-process only: asInterface gives back the service's own stub.
 */
public interface RemoteService extends IInterface {

    void cancelAll() throws RemoteException;

    void setForegroundMode(boolean isForeground) throws RemoteException;

    void setLogEnabled(boolean isEnabled) throws RemoteException;

    void addListener(PushListener listener) throws RemoteException;

    void removeListener(PushListener listener) throws RemoteException;

    void setPushService(PushService service) throws RemoteException;

    void updateConfig(String id, String identify, String token, boolean online) throws RemoteException;

    void process(TaskWrapper callback, Bundle extras) throws RemoteException;

    public static abstract class Stub extends Binder implements RemoteService {

        private static final String DESCRIPTOR = "com.galvonex.imsdk.RemoteService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static RemoteService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof RemoteService ? (RemoteService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
