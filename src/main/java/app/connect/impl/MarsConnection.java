/*
 * Drives a MarsServiceProxy session and turns its events into PushService callbacks and log
 * records. init, called directly or through start, registers responseHandler for payload type 3
 * and pushHandler for session events. connect then stores the config, builds serverUrl and logs
 * in, and setNetworkChanged logs out. state makes repeated connects do nothing until a logout or a
 * failed session resets it. Incoming payloads are decoded as UTF-8 JSON and forwarded to a single
 * PushListener according to their cmd field.
 */
package app.connect.impl;

import android.content.Context;
import android.os.RemoteException;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tencent.mars.app.AppLogic;
import com.galvonex.imsdk.mars.remote.MarsServiceProxy;
import com.galvonex.imsdk.mars.remote.MarsSessionListener;
import com.galvonex.imsdk.mars.remote.PayloadCallback;
import com.galvonex.imsdk.mars.remote.TaskPayload;
import com.galvonex.imsdk.mars.service.AppInfoProvider;
import com.galvonex.imsdk.service.ConnectionStateListener;
import com.galvonex.logsdk.LogInfo;
import com.galvonex.logsdk.LogRecorder;
import com.galvonex.logsdk.Logger;

import app.callback.ConnectConfig;
import app.callback.ConnectionBase;
import app.group.GroupListSource;
import app.group.MessageSender;
import app.group.MessageSource;
import app.group.QuerySender;
import app.im.command.GroupListCommand;
import app.im.command.MessageListCommand;
import app.im.command.MessageSendCommand;
import app.im.command.QueryCommand;
import app.im.core.PushListener;
import app.im.core.PushService;

import java.util.Random;

import org.json.JSONObject;

@NBSInstrumented
public class MarsConnection extends ConnectionBase {
    /**
     * Taken by connect and setNetworkChanged so that the state check and the login or logout
     * happen together.
     */
    private final Object lock = new Object();

    private ConnectState state = ConnectState.Disonnected;
    /**
     * The elapsedRealtime value at the last connect; reportEvent uses it to log connect latency
     * for event 13.
     */
    private long connectStartTime;
    private PushListener listener;
    private PayloadCallback responseHandler = new PayloadCallback() {

        @Override
        public void onPayload(TaskPayload packet) {
            // Drops the packet when no listener is registered or when the packet or its data is
            // missing; any decoding or JSON error is printed and swallowed.
            try {
                if (listener == null) {
                    return;
                }
                if (packet == null) {
                    return;
                }
                if (packet.data == null) {
                    return;
                }
                byte[] buffer = packet.data;
                String data = new String(buffer, "utf-8");
                JSONObject json = NBSJSONObjectInstrumentation.init(data);
                String cmdId = json.optString("cmd");
                // Only commands the listener accepts are delivered, as re-serialized JSON text.
                if (listener.accepts(cmdId)) {
                    listener.onPush(cmdId, !(json instanceof JSONObject) ? json.toString() : NBSJSONObjectInstrumentation.toString(json));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private MarsSessionListener pushHandler = new MarsSessionListener() {
        @Override
        public void onProgress(int status, int longLinkStatus) {
            // Status changes are forwarded only after setCallback has supplied a PushService.
            if(sessionCallback != null){
                try {
                    sessionCallback.onStatusChanged(status,longLinkStatus);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public int onOpenSession(int errType, String errMsg) {
            try {
                handleSessionOpen(errType, errMsg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            return 0;
        }
    };
    private MarsServiceProxy proxy;

    private PushService sessionCallback = null;

    /**
     * errType 0 marks the state Connected and reports event 13; any other value marks it
     * Disonnected. errType 2 turns errMsg into an auth push and reports event 14, and other values
     * report 15. onDisconnected fires on every failure, but onReconnecting is skipped for 2. For
     * example, errType 1 gives event 15, then onDisconnected, then onReconnecting. setCallback
     * must have set sessionCallback before a session result arrives.
     */
    private void handleSessionOpen(int errType, String errMsg) throws RemoteException {
        if (errType == 0) {
            state = ConnectState.Connected;
            sessionCallback.onConnected();
            reportEvent(13, errType, errMsg);
        } else {
            state = ConnectState.Disonnected;
            if (errType == 2) {
                sendAuth(errMsg);
                reportEvent(14, errType, errMsg);
            } else {
                reportEvent(15, errType, errMsg);
            }
            sessionCallback.onDisconnected();
            if (errType != 2) {
                sessionCallback.onReconnecting();
            }
        }
    }

    private void sendAuth(String errMsg) {
        try {
            // errMsg must be a JSON object. cmd is set to auth and the result goes back through
            // responseHandler as type 3, so the listener sees it like any other pushed command.
            JSONObject object = NBSJSONObjectInstrumentation.init(errMsg);
            object.put("cmd", "auth");
            byte[] data = (!(object instanceof JSONObject) ? object.toString() : NBSJSONObjectInstrumentation.toString(object)).getBytes();
            responseHandler.onPayload(new TaskPayload(3, data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void release() {
        proxy.unbindRemoteService();
    }

    public MarsConnection() {
        proxy = MarsServiceProxy.getInstance();
    }

    /**
     * Records one log entry. The event number goes in the device-id field and a detail line goes
     * in the os-version field, starting with the proxy's server host and IP. Event 13 adds the
     * milliseconds since connect, and events 14 and 15 add errType and errMsg. Failures are
     * printed and ignored.
     */
    public void reportEvent(int event, int errType, String errMsg) {
        if (proxy == null) {
            return;
        }
        try {
            LogInfo info = new LogInfo();
            info.setDeviceId(event + "");
            StringBuilder sb = new StringBuilder();
            sb.append(proxy.getServerHost() + " "
                    + proxy.getServerIp() + " ");
            if (event == 13) {
                sb.append(SystemClock.elapsedRealtime() - connectStartTime);
            } else if (event == 14) {
                sb.append(errType + " " + errMsg + " ");
            } else if (event == 15) {
                sb.append(errType + " " + errMsg + " ");
            }
            info.setOsVersion(sb.toString());
            LogRecorder.getInstance().record("", info, event);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public MessageSource getSender() {
        if (senderTask == null) {
            senderTask = new MessageListCommand(this);
        }
        return senderTask;
    }

    @Override
    public void setCallback(PushService callback) {
        sessionCallback = callback;
    }

    @Override
    public void connect(ConnectConfig config) {
        synchronized (lock) {

            // A second connect while Connecting or Connected is ignored; only setNetworkChanged or
            // a failed session returns the state to Disonnected.
            if (state == ConnectState.Connected || state == ConnectState.Connecting) {
                return;
            }
            connectStartTime = SystemClock.elapsedRealtime();

            this.config = config;
            serverUrl = config.isSecure() ? "https://" : "http://";
            serverUrl += config.getHost() + "/";
            state = ConnectState.Connecting;
            // The proxy gets the login provider and client info before login is called.
            proxy.setLoginInfoProvider(config.getListener());
            proxy.setClientInfo(config);
            proxy.login();
        }
    }

    @Override
    public void setForeground(boolean opened) {
        // true logs out through setNetworkChanged; false does nothing.
        if (opened) {
            setNetworkChanged(false);
        }
    }

    @Override
    public void setForegroundState(boolean foreground) {
        Logger.saveLogByType("YunIMMars", "hour setForeground");
        if (proxy != null) {
            proxy.setForeground(foreground);
        }
    }

    @Override
    public void setLongLinkEnabled(boolean enabled) {

    }

    @Override
    public void setNetworkChanged(boolean available) {
        synchronized (lock) {
            // Resets the state first so that a later connect is accepted, then logs out and clears
            // the proxy's login provider and client info; the available argument is not read.
            state = ConnectState.Disonnected;
            proxy.logout();
            proxy.setLoginInfoProvider(null);
            proxy.setClientInfo(null);
        }
    }

    @Override
    public QuerySender getStore() {
        if (store == null) {
            store = new QueryCommand();
        }
        return store;
    }

    @Override
    public GroupListSource getSettings() {
        if (sender == null) {
            sender = new GroupListCommand(this);
        }
        return sender;
    }

    @Override
    public void addListener(PushListener listener) {
        // Replaces any earlier listener, so only one receives pushes.
        this.listener = listener;
    }

    @Override
    public void cancelAll() {

    }

    @Override
    public void init(Context context) {
        this.proxy.setContext(context);
        // Every init installs the shared defaultAccount and registers both handlers on the proxy.
        proxy.accountInfo = defaultAccount;
        proxy.setPushReceiver(3, responseHandler);
        proxy.setSessionListener(pushHandler);
    }

    @Override
    public void setPushService(ConnectionStateListener listener) {
        proxy.setConnectionListener(listener);
    }

    @Override
    public MessageSender getTaskFactory() {
        if (taskFactory == null) {
            taskFactory = new MessageSendCommand(this);
        }
        return taskFactory;
    }

    /**
     * Built once per process from a random id, seeded with the current time in seconds, and the
     * name anonymous.
     */
    public static AppLogic.AccountInfo defaultAccount = new AppLogic.AccountInfo(new Random(System.currentTimeMillis() / 1000).nextInt(), "anonymous");

    enum ConnectState {
        Connecting, Connected, Disonnected
    }

    @Override
    public void setConnectConfig(@NonNull ConnectConfig config) {

    }

    @Override
    public void start(Context context, AppInfoProvider appInfoProvider) {
        // Runs init, then sets a login provider that a later connect replaces with the config's
        // provider.
        this.init(context);
        proxy.setLoginInfoProvider(appInfoProvider);
    }

}
