/*
 * Android service that hosts the IM binder: onBind hands clients an IMServiceStub, and every
 * RemoteService method is forwarded to that same stub. The stub is only created in onCreate, so
 * the forwarding methods and onBind rely on onCreate having run first. onCreate also prepares the
 * static state that the service's own process needs.
 */
package com.galvonex.imsdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import app.callback.ConnectionBase;
import imsdk.ipc.TaskWrapper;
import app.im.core.PushListener;
import imsdk.ipc.PushService;
import imsdk.ipc.RemoteService;

public class IMServiceNative extends Service implements RemoteService {

    private IMServiceStub stub;

    /**
     * Returning the stub means anyone who treats this service as a RemoteService gets the stub's
     * binder.
     */
    @Override
    public IBinder asBinder() {
        return stub;
    }

    @Override
    public void cancelAll() throws RemoteException {
        stub.cancelAll();
    }

    @Override
    public void setForegroundMode(boolean isForeground) throws RemoteException {
        stub.setForegroundMode(isForeground);
    }

    @Override
    public void setLogEnabled(boolean isEnabled) throws RemoteException {
        stub.setLogEnabled(isEnabled);
    }

    @Override
    public void removeListener(PushListener listener) throws RemoteException {
        stub.removeListener(listener);
    }

    @Override
    public void setPushService(PushService service) throws RemoteException {
        stub.setPushService(service);
    }

    @Override
    public void addListener(PushListener listener) throws RemoteException {
        stub.addListener(listener);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return stub;
    }

    @Override
    public void onCreate() {
        // IMServiceProxy.appContext is static per process, so it is set here for code running
        // inside the service's process, which may never have called IMServiceProxy.init.
        super.onCreate();
        stub = new IMServiceStub();

        IMServiceProxy.appContext = getApplicationContext();
        ConnectionBase.useMars = true;
    }

    @Override
    public void updateConfig(String token, String project, String app, boolean isLogin) throws RemoteException {
        stub.updateConfig(token, project, app, isLogin);
    }

    @Override
    public void process(TaskWrapper callback, Bundle extras) throws RemoteException {
        stub.process(callback, extras);
    }
}
