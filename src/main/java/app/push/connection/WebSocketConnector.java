/*
 * Keeps one push WebSocket connection. connect() closes any previous connection and skips the
 * attempt when the manager has no open token; otherwise it builds a client and installs a callback
 * that forwards open, message, close and failure events to the ConnectionListener and reports each
 * one as a log event. On open, the callback publishes its socket and its own single-thread
 * executor into the fields, and send() hands messages to that executor so they go out one at a
 * time, off the caller's thread. Callbacks from a client that has since been replaced are dropped,
 * so only the live connection reaches the listener.
 */
package app.push.connection;

import android.os.SystemClock;
import android.text.TextUtils;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.galvonex.logsdk.LogInfo;
import com.galvonex.logsdk.LogReporter;
import com.galvonex.networksdk.request.Request;
import com.galvonex.networksdk.ws.OkHttpWebSocketClient;
import com.galvonex.networksdk.ws.WebSocketCallback;
import com.galvonex.networksdk.ws.WebSocketConnection;
import com.galvonex.networksdk.ws.WebSocketRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.environment.EnvironmentHolder;
import app.header.UserAgent;
import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.logging.HttpLoggingInterceptor;

class WebSocketConnector implements PushConnection {

    /**
     * Set only in onOpen and cleared by close(); send() writes through it.
     */
    private WebSocket socket;
    private WebSocketConnection client;
    /**
     * The open connection's single-thread executor. It stays assigned after close() but is shut
     * down, which send() checks.
     */
    private ExecutorService executor;

    public WebSocketConnector() {
    }

    /**
     * The plain interceptor list always stays empty. Full body logging and the Stetho network
     * inspector are added as network interceptors only when the manager has logging enabled.
     */
    private WebSocketConnection buildClient(Request request) {
        List<Interceptor> interceptors = new ArrayList<>();
        List<Interceptor> networkInterceptors = new ArrayList<>();
        if (WebSocketManager.getInstance().isLogEnabled()) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            networkInterceptors.add(interceptor);
            networkInterceptors.add(new StethoInterceptor());
        }
        String userAgent = UserAgent.getUserAgent();
        return new OkHttpWebSocketClient(request, null, interceptors, networkInterceptors, userAgent);
    }

    @Override
    public void connect(final ConnectionListener listener) {
        // Closing first turns connect() into a reconnect: the old client is dropped before a new
        // one is made, so at most one client is held.
        close();
        if (TextUtils.isEmpty(WebSocketManager.getInstance().getOpenToken())) {
            PushAlarmScheduler.logWithTag("WebSocketConnector", "openToken is empty, skip connect...");
            return;
        }
        Request request = new WebSocketRequest();
        client = buildClient(request);
        // Elapsed-realtime milliseconds. They are used both to time the open and, as text, as the
        // trace id of every event this connection reports.
        final long startTime = SystemClock.elapsedRealtime();
        final String startTimeText = String.valueOf(startTime);
        // Captured so that the callbacks can tell whether their client is still the one stored in
        // the field.
        final WebSocketConnection current = client;
        if (client != null) {
            client.connect(new WebSocketCallback() {

                // Each connection gets its own executor. It becomes the shared field only once the
                // socket opens, and it is shut down on close or failure.
                private final ExecutorService threadExecutor = Executors.newSingleThreadExecutor();
                boolean opened = false;

                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    socket = webSocket;
                    executor = threadExecutor;
                    opened = true;
                    // Milliseconds from connect to open, reported as the time cost; for example,
                    // starting at 1000 and opening at 1250 gives 250.
                    int time = (int) (SystemClock.elapsedRealtime() - startTime);
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    reportEvent("onOpen success ", startTimeText, 3, String.valueOf(time));
                }

                @Override
                public void onClosed(int code, String reason) {
                    PushAlarmScheduler.logWithTag("WebSocketConnector", "onClose: code = " + code + ", reason = " + reason);
                    threadExecutor.shutdown();
                    // A newer connect() has stored a different client, so this stale close is not
                    // passed on. When the field is null after close(), the event still goes
                    // through.
                    if (client != null && client != current) {
                        return;
                    }
                    if (listener != null) {
                        listener.onClose("code==" + code + "  reason== " + reason);
                    }
                    reportEvent("reason== " + reason, startTimeText, 5, "" + code);
                }

                @Override
                public void onMessage(String message) {
                    PushAlarmScheduler.logWithTag("WebSocketConnector", "onMessage: " + message);
                    if (listener != null) {
                        listener.onMessage(message);
                    }
                }

                @Override
                public void onFailure(Throwable t, Response response) {
                    threadExecutor.shutdown();
                    if (client != null && client != current) {
                        return;
                    }
                    // The listener receives a failure twice, first as a failure and then as a
                    // close, so listeners that only watch closes also learn of it.
                    if (listener != null) {
                        listener.onFailed(t.getMessage());
                    }

                    if (listener != null) {
                        listener.onClose(t.getMessage());
                    }
                    // Stays 0 when the failure carried no HTTP response, for example when a
                    // network error occurs before any handshake.
                    int code = 0;
                    if (response != null) {
                        code = response.code();
                    }
                    // a failure after a successful open is reported as a close
                    if (opened) {
                        reportEvent("reason== " + t.getMessage(), startTimeText, 5, "" + code);
                    } else {
                        reportEvent("onFailed ==" + t.getMessage(), startTimeText, 4, "" + code);
                    }
                }
            });
        }

    }

    private boolean isNetworkReady() {
        // Sends go out only while PushStatus reports 0.
        return PushStatus.getStatus() == 0;
    }

    @Override
    public void send(final String message) {
        try {

            // With no opened connection, or after a close or failure has shut the executor down,
            // the message is dropped silently.
            if (executor == null || executor.isShutdown()) {
                return;
            }

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isNetworkReady()) {
                            // Runs on the connection's single thread, so messages leave in the
                            // order in which send() was called.
                            socket.send(message);
                        }
                    } catch (Exception e) {
                        PushAlarmScheduler.logWithTag("WebSocketConnector", "sendMsg: Exception = " + e.getMessage());
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        try {
            // Either call can throw, for example when nothing was ever connected. The exception is
            // ignored, and the finally block still clears the references.
            client.close();
            executor.shutdown();
        } catch (Exception e) {
        } finally {
            socket = null;
            client = null;
        }
    }


    /**
     * Packs the event into LogInfo fields by position. The event code goes into deviceId, the
     * trace id into appVersion, the server URL plus a query flag into osVersion, the time cost
     * into networkType, the class name into logTime, and a label for the code into userId. Codes
     * 3, 4 and 5 mean open, failure and close; any other code leaves userId unset.
     */
    private void reportEvent(String eventName, String traceId, int code, String timeCost) {
        LogInfo info = new LogInfo();
        info.setDeviceId(code + "");
        String appVersion = traceId;
        info.setAppVersion(appVersion);
        String time = EnvironmentHolder.getInstance().getServerUrl() + "?useMS=true";
        info.setOsVersion(time);
        info.setNetworkType(timeCost);
        info.setLogTime(WebSocketConnector.class.getSimpleName());

        switch (code) {
            case 3:
                info.setUserId("onOpen");
                break;
            case 4:
                info.setUserId("onFailure");
                break;
            case 5:
                info.setUserId("onClose");
                break;
        }
        LogReporter.getInstance().report(eventName, info, code);
    }
}
