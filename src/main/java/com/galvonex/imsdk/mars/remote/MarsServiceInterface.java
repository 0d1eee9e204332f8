package com.galvonex.imsdk.mars.remote;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The Mars service's binder contract: MarsServiceStub serves it, MarsServiceProxy calls it after
 * binding MarsServiceNative. The service runs in the app's own process, so asInterface gives back
 * the service's own stub.
 */
public interface MarsServiceInterface extends IInterface {

    void openSession(String user, String deviceId, String deviceType, String clientVersion,
                     String host, int port1, int port2, String version) throws RemoteException;

    void closeSession() throws RemoteException;

    void onNetworkChange() throws RemoteException;

    void setForeground(int foreground) throws RemoteException;

    int getPid() throws RemoteException;

    String getLongLinkIp() throws RemoteException;

    int send(RemoteMarsTask callback, Bundle params) throws RemoteException;

    void cancelTask(int taskID) throws RemoteException;

    void registerPushListener(MarsPushMessageFilter listener) throws RemoteException;

    void unregisterPushListener(MarsPushMessageFilter listener) throws RemoteException;

    void setRemoteCallback(MarsSessionCallback callback) throws RemoteException;

    long getSessionId() throws RemoteException;

    void setAccountInfo(long uin, String userName) throws RemoteException;

    abstract class Stub extends Binder implements MarsServiceInterface {

        private static final String DESCRIPTOR = "com.galvonex.imsdk.mars.remote.MarsServiceInterface";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static MarsServiceInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof MarsServiceInterface ? (MarsServiceInterface) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
