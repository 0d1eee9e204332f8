/*
 * Singleton that owns one push connection and runs its lifecycle. startConnect opens the
 * connection only when connecting is allowed and none is open or in progress. A successful open
 * resets retries and arms the ping and command-check alarms. A close triggers retryConnect's
 * delayed reconnect, while a failed connect only marks the state closed. Incoming messages are
 * cached for replay; pong cancels the pong timeout and other commands go to listeners that accept
 * them. The optional PushService is told of connect, disconnect and reconnect events, and its
 * remote errors are only printed.
 */
package app.push.connection;

import android.content.Context;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import com.galvonex.imsdk.service.IMServiceProxy;
import imsdk.ipc.PushService;
import app.im.core.PushListener;

@NBSInstrumented
public class WebSocketManager {

    /* ------------ Singleton Start ------------ */

    private static WebSocketManager instance;

    private WebSocketManager() {}

    public static WebSocketManager getInstance() {
        if (null == instance) {
            synchronized(WebSocketManager.class) {
                if (null == instance) {
                    instance = new WebSocketManager();
                }
            }
        }
        return instance;
    }

    /* ------------ Singleton End ------------ */

    private PushService pushService;

    private String openToken;

    /**
     * Set true just before connecting and false on success, failure, close or close(); together
     * with PushStatus it stops startConnect from opening a second connection while an attempt is
     * running.
     */
    private AtomicBoolean connectRunning = new AtomicBoolean(false);

    private Context context;

    private boolean logEnabled;

    private PushConnection connection;

    private Set<PushListener> listeners = new HashSet<>();

    {
        // Every instance uses a WebSocketConnector as its transport.
        connection = new WebSocketConnector();
    }

    /**
     * Tells the service about the reconnect before checking the flag, so it is notified even when
     * reconnecting is disallowed. When allowed, the ping is cancelled, the retry count goes up and
     * a delayed reconnect is scheduled. Without a context the count still rises but nothing is
     * scheduled.
     */
    private void retryConnect() {
        if (null != pushService) {
            try {
                pushService.onReconnecting();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        PushAlarmScheduler.logWithTag("WebSocketManager", "PushBaseTask retryConnect : PushStatus.isConnectUnable == " + PushStatus.isConnectUnable());
        if (!PushStatus.isConnectUnable()) {
            PushAlarmScheduler.cancelPing();
            PushStatus.incrementRetryCount();
            if (getContext() == null) {
                return;
            }
            PushAlarmScheduler.scheduleConnectDelay(getContext());
        }
    }

    public void close() {
        connectRunning.set(false);
        PushAlarmScheduler.logWithTag("WebSocketManager", "close ifConnectRunning == " + connectRunning.get());
        // The status is marked closed before the transport is closed, so startConnect no longer
        // sees an open connection.
        PushStatus.setClosed();
        connection.close();
    }

    public void startConnect() {
        PushAlarmScheduler.logWithTag("WebSocketManager", "startConnect isConnectUnable = "
                + PushStatus.isConnectUnable() + " and isOpen = "
                + PushStatus.isOpen() + " or isConnecting = "
                + PushStatus.isConnecting() + " and ifConnectRunning = "
                + connectRunning.get()
        );
        if (!PushStatus.isConnectUnable()) {
            if (!PushStatus.isOpen() && !PushStatus.isConnecting() && !connectRunning.get()) {
                // Both flags are set before connect so a startConnect made during this attempt
                // returns without connecting.
                connectRunning.set(true);
                PushStatus.setConnecting();
                PushAlarmScheduler.logWithTag("WebSocketManager", "startConnect ifConnectRunning === " + connectRunning.get());
                connection.connect(new ConnectionListener() {
                    @Override
                    public void onSuccess() {
                        connectRunning.set(false);
                        PushStatus.setOpened();
                        PushAlarmScheduler.logWithTag("WebSocketManager", "===== conn success == ifConnectRunning === " + connectRunning.get());
                        // Resetting retries here makes the next drop start again at the 1-second
                        // delay.
                        PushStatus.resetRetryCount();
                        PushAlarmScheduler.schedulePing();
                        if(null != pushService) {
                            try {
                                pushService.onConnected();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        PushAlarmScheduler.scheduleCheckCmd();
                    }

                    @Override
                    public void onFailed(String errMsg) {
                        // A failed connect leaves the retry count unchanged and sets no reconnect
                        // alarm.
                        if (null != pushService) {
                            try {
                                pushService.onDisconnected();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                        connectRunning.set(false);
                        PushStatus.setClosed();//直接退出    这货不自动重连的
                        PushAlarmScheduler.logWithTag("WebSocketManager", "onFailed ifConnectRunning == " + connectRunning.get());
                    }

                    @Override
                    public void onMessage(String msg) {
                        handleMessage(msg);
                    }

                    @Override
                    public void onClose(String closeMsg) {
                        if (null != pushService) {
                            try {
                                pushService.onDisconnected();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }

                        connectRunning.set(false);
                        PushStatus.setClosed();
                        PushAlarmScheduler.logWithTag("WebSocketManager", "onClose ifConnectRunning == " + connectRunning.get());
                        // Unlike onFailed, a close after connecting schedules a reconnect through
                        // the backoff.
                        retryConnect();
                    }
                });
            }
        } else {
            //Logout
            PushAlarmScheduler.cancelPing();
            // When connecting is disallowed, the ping and reconnect alarms are cancelled so timers
            // do not revive the connection.
            PushAlarmScheduler.cancelConnectDelay();
        }
    }

    public Context getContext() {
        // The service's app context takes priority over the one given to setContext; the result
        // can still be null, which the alarm methods check.
        if (null != IMServiceProxy.appContext) {
            return IMServiceProxy.appContext;
        }
        return context;
    }

    public String getOpenToken() {
        return openToken;
    }

    public void handleMessage(String msg) {
        try {
            // Invalid JSON throws here and ends in the catch below, so the message is neither
            // cached nor delivered.
            JSONObject receiveJson = new JSONObject(msg);

            // 1. Cache commands
            PushAlarmScheduler.cachePendingCommand(msg);
            String cmd = receiveJson.optString("cmd");
            if (TextUtils.equals(cmd,"pong")) {
                // pong only cancels the timeout and is never passed to listeners.
                PushAlarmScheduler.cancelPong();
            } else {
                // Iterating over a copy lets a dead listener be removed from the live set during
                // the loop.
                Set<PushListener> copy = new HashSet<>();
                copy.addAll(listeners);

                for (PushListener listener : copy) {
                    try {
                        if (listener.accepts(cmd)) {
                            listener.onPush(cmd, msg);
                        }
                    } catch (DeadObjectException e) {
                        e.printStackTrace();
                        listeners.remove(listener);
                    }
                }
            }
        } catch (Exception e) {
            PushAlarmScheduler.logWithTag("WebSocketManager", "handleMessage error !" + e.getMessage());
        }
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    /**
     * The listener set is a HashSet, so adding an equal listener again has no effect.
     */
    public void addListener(PushListener listener) {
        if (null != listeners) {
            listeners.add(listener);
        }
    }

    public void removeListener(PushListener listener) {
        if (null != listeners) {
            listeners.remove(listener);
        }
    }

    public void sendRaw(String raw) {
        connection.send(raw);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public void setPushService(PushService pushService) {
        this.pushService = pushService;
    }

    public void setOpenToken(String openToken) {
        this.openToken = openToken;
    }

    /**
     * Empty content is ignored. When connecting is disallowed the call performs a full logout;
     * when the connection is open it sends. Otherwise it starts a reconnect and drops the content
     * without queuing it.
     */
    public void trySendMsg(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        PushAlarmScheduler.logWithTag("WebSocketManager", "trySendMsg == " + content);
        if (PushStatus.isConnectUnable()) {
            PushAlarmScheduler.logWithTag("WebSocketManager", "trySendMsg =不可连接执行断开= ");
            PushAlarmScheduler.onLogout();
            return;
        } else if (PushStatus.isOpen()) {
            sendRaw(content);
        } else {
            retryConnect();
        }
    }
}
