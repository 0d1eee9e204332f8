/*
 * Runs an Android service that hosts a SIP client and links it over binder IPC with PTService in
 * the same package. onCreate makes sure the app singleton and the mainboard are initialized, then
 * starts the client manager; onDestroy stops the manager, drops the PTService binding and releases
 * the mainboard. Each start command with a non-null intent binds to PTService, and the proxy
 * returned by that binding is stored in remoteService. Clients that bind to this service get a
 * SipClientBinder, which hands incoming messages and playout control to process-wide singletons.
 */
package com.belrozo.videobox;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import com.belrozo.videobox.mainboard.Mainboard;
import com.belrozo.videobox.sip.client.AssistantAppClientMgr;
import com.belrozo.videobox.sip.client.SIPIPCPort;

public class SIPService extends Service {
    private static final String TAG = "SIPService";
    /**
     * Built from the fully qualified class name, so the action string is unique to this class.
     */
    public static final String DAEMON_ACTION = SIPService.class.getName() + ".ACTION_DEAMON";

    /**
     * Set only once the PTService binding connects and cleared on unbind or process kill, so it is
     * null while a bind is still pending.
     */
    private AssistantIpcService remoteService = null;
    private ServiceConnection serviceConnection;

    protected void setRemoteService(AssistantIpcService remoteService) {
        this.remoteService = remoteService;
    }

    /**
     * Called from onServiceDisconnected, so losing the PTService connection ends this whole
     * process, not only this service.
     */
    protected void killOwnProcess() {
        remoteService = null;
        Process.killProcess(Process.myPid());
    }

    private void bindPTService() {
        // The callback object is created once and reused across start commands; unbindPTService
        // resets it to null so the next bind builds a fresh one.
        if (null == serviceConnection) {
            serviceConnection = new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    AssistantIpcService remote = AssistantIpcService.AssistantIpcStub.asInterface(service);
                    setRemoteService(remote);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    killOwnProcess();
                }
            };
        }

        Intent psi = new Intent();
        psi.setClassName(getPackageName(), PTService.class.getName());
        // Flags 0 omits BIND_AUTO_CREATE, so this connects only once PTService is running; it does
        // not create the service.
        bindService(psi, serviceConnection, 0);
    }

    private void unbindPTService() {
        if (null != serviceConnection) {
            try {
                unbindService(serviceConnection);
            } catch (Exception e) {
            }
            // Both fields are cleared even when unbindService threw, so a later bindPTService
            // starts from a clean state.
            serviceConnection = null;
            this.remoteService = null;
        }
    }

    /**
     * Holds no state of its own: every call is delegated to a singleton, so the new instance each
     * onBind returns behaves the same as any other.
     */
    private static class SipClientBinder extends AssistantClientService.AssistantClientStub {

        public SipClientBinder() {
        }

        @Override
        public void deliverMessage(byte[] data) throws RemoteException {
            SIPIPCPort.getInstance().onMessageReceived(data);
        }

        @Override
        public boolean isConnected() throws RemoteException {
            return AssistantAppClientMgr.getInstance().isConnected();
        }

        @Override
        public boolean enablePlayout(boolean enabled) throws RemoteException {
            return AssistantAppClientMgr.getInstance().enablePlayout(enabled);
        }

        @Override
        public void startPlayout() throws RemoteException {
            AssistantAppClientMgr.getInstance().startPlayout();
        }

        @Override
        public void stopPlayout() throws RemoteException {
            AssistantAppClientMgr.getInstance().stopPlayout();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new SipClientBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Init is skipped when the singleton already exists, so starting this service in an
        // already initialized process does not initialize it twice.
        if (ZoomApp.getInstance() == null) {
            ZoomApp.init((getApplicationContext()), false, 3);
        }

        Mainboard mainboard = Mainboard.getMainboard();
        // Reached only after the step above, so getInstance() is non-null here; the mainboard is
        // initialized when it is absent or not yet initialized.
        if (null == mainboard || !mainboard.isInitialized()) {
            ZoomApp.getInstance().initMainboard();
        }

        AssistantAppClientMgr.getInstance().start();
    }

    @Override
    public void onDestroy() {
        // Teardown runs in reverse of onCreate: the client manager stops first, then the binding
        // is dropped and the mainboard released.
        AssistantAppClientMgr.getInstance().stop();

        super.onDestroy();

        unbindPTService();

        ZoomApp.getInstance().releaseMainboard();
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent returns without binding to PTService.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        bindPTService();
        return START_NOT_STICKY;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // When the task is removed, the binding is dropped and the service stops itself, which
        // then leads to onDestroy.
        unbindPTService();
        stopSelf();
    }
}
