/*
 * Acts as the app-side singleton for a network service running as a separately bound Android
 * service. It tracks a connection state and a login state, and queues tasks for that service.
 * Setters supply the context, login info and client config. bindRemoteService starts and binds the
 * service. onServiceConnected registers the push filter and session callback, then calls login,
 * and the session callback later records whether login succeeded. send queues tasks, and a
 * background thread repeatedly calls processNextTask, which binds when needed or hands one task to
 * the service. A RemoteException clears both states and rebinds. Incoming pushes reach the
 * receiver registered for their command number.
 */
package com.galvonex.imsdk.mars.remote;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tencent.mars.app.AppLogic;
import com.galvonex.imsdk.mars.service.AppInfoProvider;
import com.galvonex.imsdk.mars.service.MarsServiceNative;
import com.galvonex.imsdk.service.ConnectionStateListener;
import com.galvonex.logsdk.LogCallback;
import com.galvonex.logsdk.LogInfo;
import com.galvonex.logsdk.Logger;
import app.callback.ConnectConfig;
import app.mars.task.BaseMarsTask;
import app.message.task.SendMessageTask;
import im.response.SlicedResponseTask;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;

import org.json.JSONObject;

@NBSInstrumented
public class MarsServiceProxy implements ServiceConnection {

    /**
     * Public map from a task's "cgi_path" to a command id. processNextTask copies the id into the
     * task properties whenever the path has an entry.
     */
    public static final ConcurrentHashMap<String, Integer> cmdIdByPath = new ConcurrentHashMap<>();
    private static MarsServiceProxy instance;
    public Context context;
    /**
     * Dereferenced in onServiceConnected. If it is null there, the exception is caught and treated
     * as a remote error, which resets state and rebinds.
     */
    public AppLogic.AccountInfo accountInfo;
    private ConnectConfig clientInfo;
    private AppInfoProvider loginInfoProvider;
    private MarsServiceInterface remoteService = null;
    /**
     * Ordered by BaseMarsTask's natural ordering, and take blocks while the queue is empty.
     */
    private PriorityBlockingQueue<BaseMarsTask> pendingTasks = new PriorityBlockingQueue<>();
    public ServiceConnect connectState = ServiceConnect.ConnectFail;
    public SessionLogin loginState = SessionLogin.LoginFail;
    /**
     * Set by onServiceDisconnected so that the next successful connect reports state 2 instead of
     * 0.
     */
    private boolean reconnecting = false;
    private MarsSessionListener sessionListener;
    private ConnectionStateListener connectionListener;
    /**
     * At most one receiver per command number, because setPushReceiver keeps the first one
     * registered.
     */
    private ConcurrentHashMap<Integer, PayloadCallback> pushReceivers = new ConcurrentHashMap<>();

    /**
     * Called by the remote service for each push. Commands 3 and 99999 are first logged through
     * reportPush. Returns true only when a receiver for the command exists and was given the
     * payload.
     */
    private MarsPushMessageFilter pushFilter = new MarsPushMessageFilter.MarsPushMessageFilterStub() {
        @Override
        public boolean onPushMessage(int cmd, byte[] payload) throws RemoteException {

            if (cmd == 3 || cmd == 99999) {
                reportPush(cmd, payload);
            }
            PayloadCallback receiver = pushReceivers.get(cmd);
            if (receiver != null) {

                receiver.onPayload(new TaskPayload(cmd, payload));
                return true;
            }
            return false;
        }
    };

    private MarsSessionCallback sessionCallback = new MarsSessionCallback.MarsSessionCallbackStub() {

        @Override
        public void onProgress(int current, int total) throws RemoteException {
            if (sessionListener != null) {
                sessionListener.onProgress(current, total);
            }
        }

        @Override
        public int onOpenSession(int code, String errorMsg) throws RemoteException {
            // Code 0 is the only success value; any other code marks login as failed, which lets
            // login() try again.
            if (code == 0) loginState = SessionLogin.LoginSucc;
            else
                loginState = SessionLogin.LoginFail;

            if (sessionListener != null) {
                sessionListener.onOpenSession(code, errorMsg);
            }
            return 0;
        }
    };
    private MessagePollThread pollThread;

    /**
     * The first getInstance call therefore starts the polling thread, which runs for the life of
     * the process.
     */
    private MarsServiceProxy() {
        pollThread = new MessagePollThread();
        pollThread.start();
    }

    private void processNextTask() {

        try {

            // While unbound, tasks stay queued, and each poll retries the bind. bindRemoteService
            // ignores the call while a bind is already Connecting.
            if (remoteService == null || connectState != ServiceConnect.ConnectSucc) {
                bindRemoteService();
                return;
            }
            // Can block here indefinitely, and the connection may change meanwhile, which is why
            // the state is checked again below.
            BaseMarsTask task = pendingTasks.take();
            if (task == null) {
                return;
            }
            // Copied to a local so that the check and the send use the same reference even if a
            // callback sets the field to null in between.
            MarsServiceInterface service = remoteService;
            if (service == null || connectState != ServiceConnect.ConnectSucc) {
                // The service went away while waiting; keep the task for the next bind.
                pendingTasks.offer(task);
                return;
            }
            String net_cgi = task.getProperties().getString("cgi_path");
            Integer cmdId = cmdIdByPath.get(net_cgi);
            if (cmdId != null) {
                task.getProperties().putInt("cmd_id", cmdId);
            }

            try {
                // The service returns -1 when it assigns no id, and in that case no "task_id" is
                // stored.
                int taskId = service.send(task, task.getProperties());
                if (taskId != -1) {
                    task.getProperties().putInt("task_id", taskId);
                }
            } catch (RemoteException e) {
                // The task is requeued before the reset, so it is retried once the rebind
                // succeeds.
                pendingTasks.offer(task);
                handleRemoteError();
                e.printStackTrace();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public static MarsServiceProxy getInstance() {
        if (instance == null) instance = new MarsServiceProxy();
        return instance;
    }

    private void handleRemoteError() {

        // Logs the failure, clears both states and rebinds. Callers go through this method on
        // every RemoteException except in killRemoteProcess.
        Logger.saveLogByType("MarsServiceProxy", "handleRemoteException");

        resetState();
        this.bindRemoteService();
    }

    private void resetState() {
        remoteService = null;
        connectState = ServiceConnect.ConnectFail;
        loginState = SessionLogin.LoginFail;
    }

    private void bindRemoteService() {
        if (context == null || loginInfoProvider == null || clientInfo == null)
            return;
        if (connectState == ServiceConnect.Connecting)
            return;

        // Set before unbinding so that repeated calls from the 50 ms poll loop do not restart a
        // bind that is already in progress.
        connectState = ServiceConnect.Connecting;
        unbindRemoteService();
        Intent intent = new Intent(context, MarsServiceNative.class);
        try {
            // Starting the service as well as binding keeps it running after an unbind until
            // stopService is called.
            context.startService(intent);
            context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public void clearPendingTasks() {
        pendingTasks.clear();
    }


    public void logout() {
        loginState = SessionLogin.LoginFail;
        try {
            if (remoteService != null) {
                // Queued tasks are dropped only when closeSession does not throw; on failure they
                // survive the rebind.
                remoteService.closeSession();
            }
            clearPendingTasks();
        } catch (RemoteException e) {
            handleRemoteError();
            e.printStackTrace();
        }
        loginState = SessionLogin.LoginFail;
    }

    public String getSessionKey() {
        // Despite the name, this returns the long link IP, or "-" when unbound or when the call
        // fails.
        String info = "-";
        if (remoteService != null) {
            try {
                info = remoteService.getLongLinkIp();
            } catch (RemoteException e) {
                handleRemoteError();
                e.printStackTrace();
            }
        }
        return info;
    }

    public String getSessionIdText() {
        if (remoteService != null) {
            String info = "-";
            try {
                info = "" + remoteService.getSessionId();
            } catch (RemoteException e) {
                handleRemoteError();
                e.printStackTrace();
            }
            return info;
        }
        return "-";
    }

    /**
     * The address of the current long link, or "" while the service is not bound.
     */
    public String getIp() {
        String ip = "";
        if (remoteService != null) {
            try {
                ip = remoteService.getLongLinkIp();
            } catch (RemoteException e) {
                handleRemoteError();
                e.printStackTrace();
            }
        }
        return ip;
    }

    public String getServerIp() {
        return getIp();
    }

    /**
     * The host the session is opened to (the host argument of openSession in login()).
     */
    public String getServerHost() {
        return loginInfoProvider == null ? "" : loginInfoProvider.getChannel();
    }

    public void killRemoteProcess() {

        if (remoteService != null) {

            try {
                int pid = remoteService.getPid();
                // killProcess only succeeds for processes the caller is allowed to kill, such as
                // those of the same app.
                android.os.Process.killProcess(pid);
            } catch (RemoteException e) {

                e.printStackTrace();
            }
        }
    }


    public void login() {
        // Binding is asynchronous, so login is retried from onServiceConnected once the service is
        // bound.
        if (remoteService == null || connectState != ServiceConnect.ConnectSucc) {
            bindRemoteService();
            return;
        }

        if (loginInfoProvider == null
                || clientInfo == null
                || remoteService == null)
            return;
        if (loginState == SessionLogin.Loginging)
            return;
        // Stays Loginging until sessionCallback.onOpenSession reports the result, so repeated
        // calls send a single openSession.
        loginState = SessionLogin.Loginging;
        try {
            remoteService.openSession(loginInfoProvider.getAppKey(),
                    clientInfo.getPath(),
                    clientInfo.getName(),
                    loginInfoProvider.getDeviceId(),
                    loginInfoProvider.getChannel(),
                    loginInfoProvider.getVersionCode(),
                    loginInfoProvider.getPlatform(),
                    loginInfoProvider.getToken());
        } catch (RemoteException e) {
            handleRemoteError();
            e.printStackTrace();
        }
    }

    public void send(BaseMarsTask task) {

        // Tasks of the two listed types are queued even when not ready. Any other task is silently
        // dropped unless the service is connected and logged in.
        boolean ready = connectState == ServiceConnect.ConnectSucc && loginState == SessionLogin.LoginSucc;
        if (ready || task instanceof SlicedResponseTask
                || task instanceof SendMessageTask) {
            pendingTasks.offer(task);
        }
    }

    public void reportPush(int cmd, byte[] data) {
        try {
            // The payload is parsed as UTF-8 JSON. A malformed payload lands in the catch below
            // and nothing is reported.
            JSONObject json = NBSJSONObjectInstrumentation.init(new String(data, "utf-8"));
            LogInfo info = new LogInfo();
            if (cmd == 3)
                info.setDeviceId("18");
            else
                info.setDeviceId("17");

            StringBuilder osver = new StringBuilder();
            osver.append(getSessionIdText());
            if (cmd == 3) {
                String rs = json.optString("cmd");

                osver.append(" ").append(rs);
                info.setUserId("onPush");
            } else {

                int status = json.optInt("longlinkstatus");
                int mode = json.optInt("status");
                osver.append(" ").append(getSessionKey()).append(" ").append(mode).append(" ").append(status);
                info.setUserId("reportConnectInfo");
            }


            info.setOsVersion(osver.toString());
            info.setLogTime(this.getClass().getName());
            LogCallback.getInstance().report("", info, 19);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            remoteService = MarsServiceInterface.Stub.asInterface(service);
            // Registered before anything else, so pushes can be delivered as soon as the session
            // opens.
            remoteService.registerPushListener(pushFilter);
            remoteService.setRemoteCallback(sessionCallback);
            remoteService.setAccountInfo(accountInfo.uin, accountInfo.userName);
            if (connectionListener != null) {
                if (reconnecting)
                    connectionListener.onConnectionState(2);
                else
                    connectionListener.onConnectionState(0);

            }
            reconnecting = false;
            // Must precede login(), which returns early unless connectState is ConnectSucc.
            connectState = ServiceConnect.ConnectSucc;
            login();
        } catch (Exception e) {
            handleRemoteError();
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

        Logger.saveLogByType("MarsServiceProxy", "onServiceDisconnected");
        // Does not rebind itself: after the reset, the next processNextTask call finds no service
        // and binds again.
        resetState();
        reconnecting = true;
        if (connectionListener != null) {
            connectionListener.onConnectionState(1);
        }
    }


    public void setClientInfo(ConnectConfig info) {
        clientInfo = info;
    }

    public void setContext(Context context) {
        // Keeps only the application context, so the singleton does not hold a shorter-lived
        // context such as an activity.
        this.context = context.getApplicationContext();
    }

    public void setForeground(boolean flag) {
        Logger.saveLogByType("ServiceProxy", "hour setForeground");

        try {
            // The flag is forwarded only when the service is bound and logged in. In the two
            // earlier cases it is dropped, and the state is advanced instead.
            if (remoteService == null || connectState != ServiceConnect.ConnectSucc) {
                Logger.saveLogByType("ServiceProxy", "hour setForeground start ");
                bindRemoteService();
                return;
            }

            if (loginState != SessionLogin.LoginSucc) {
                Logger.saveLogByType("ServiceProxy", "hour setForeground open");
                login();
                return;
            } else {
                if (remoteService != null) {
                    Logger.saveLogByType("ServiceProxy", "hour setForeground service");
                    remoteService.setForeground(flag ? 1 : 0);
                }
            }
        } catch (RemoteException e) {
            handleRemoteError();
            e.printStackTrace();
        }
    }

    /**
     * A null receiver removes the entry. A non-null one is ignored while another is registered for
     * that command, so replacing one takes a remove first.
     */
    public void setPushReceiver(int cmd, PayloadCallback receiver) {
        if (receiver == null)
            pushReceivers.remove(cmd);
        else {
            if (pushReceivers.get(cmd) == null)
                pushReceivers.put(cmd, receiver);
        }
    }

    public void setSessionListener(MarsSessionListener listener) {
        sessionListener = listener;
    }

    public void setLoginInfoProvider(AppInfoProvider provider) {
        loginInfoProvider = provider;
    }

    public void setConnectionListener(ConnectionStateListener listener) {
        connectionListener = listener;
    }

    public void unbindRemoteService() {
        try {
            // Errors such as a null context or a connection that was never bound are printed and
            // ignored, which lets bindRemoteService call this unconditionally.
            context.stopService(new Intent(context, MarsServiceNative.class));
            context.unbindService(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public enum SessionLogin {
        /**
         * Set while an openSession call is waiting for its callback.
         */
        Loginging,
        LoginSucc,
        LoginFail,
    }

    public enum ServiceConnect {
        /**
         * Set by bindRemoteService and cleared only by onServiceConnected or a reset.
         */
        Connecting,
        ConnectSucc,
        ConnectFail
    }

    private class MessagePollThread extends Thread {

        @Override
        public void run() {
            while (true) {
                MarsServiceProxy.this.processNextTask();
                try {
                    // Since take blocks when the queue is empty, the 50 ms pause separates
                    // consecutive tasks, capping dispatch at about 20 tasks per second.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
