/*
 * Builds an OkHttp client for one WebSocket endpoint and relays the events of that socket to a
 * WebSocketCallback. The constructor sets up the client once. It adds the caller's interceptors, a
 * shared dispatcher, a DNS source and a 30-second ping, and turns the SDK request into an OkHttp
 * request. connect first closes any socket this object already holds, then opens a new one and
 * forwards open, message, closed and failure events. If the request could not be built, connect
 * returns early and the callback is never invoked.
 */
package com.galvonex.networksdk.ws;

import app.header.HttpUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;
import com.galvonex.logsdk.Logger;
import com.galvonex.networksdk.network.DnsResolver;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

@NBSInstrumented
public class OkHttpWebSocketClient implements WebSocketConnection {
    /**
     * Built once in the constructor and reused by every connect call.
     */
    private OkHttpClient httpClient;
    /**
     * Holds the socket from the latest connect. It stays set after close, so a later close repeats
     * the teardown on it.
     */
    private WebSocket webSocket;
    /**
     * Stays null when building the request fails, which turns connect into a no-op.
     */
    private Request request;

    public OkHttpWebSocketClient(com.galvonex.networksdk.request.Request<?> request, final DnsResolver resolver, List<Interceptor> interceptorList, List<Interceptor> networkInterceptors, String baseUrl) {
        final OkHttpClient.Builder builder = HttpUtils.createClientBuilder();
        // Application interceptors are added in list order. A null or empty list adds none.
        if (interceptorList != null && !interceptorList.isEmpty()) {
            for (Interceptor interceptor : interceptorList) {
                builder.addInterceptor(interceptor);
            }
        }

        if (networkInterceptors != null && !networkInterceptors.isEmpty()) {
            for (Interceptor interceptor : networkInterceptors) {
                builder.addNetworkInterceptor(interceptor);
            }
        }
        builder.dispatcher(HttpUtils.getDispatcher());
        // A caller resolver takes over host lookups. Otherwise the shared HttpUtils.dns is used.
        if (resolver != null) {
            builder.dns(new Dns() {
                @Override
                public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                    return resolver.lookup(hostname);
                }
            });
        } else {
            builder.dns(HttpUtils.dns);
        }
        // OkHttp sends a ping frame every 30 seconds while the socket is open.
        builder.pingInterval(30L, TimeUnit.SECONDS);

        httpClient = !(builder instanceof OkHttpClient.Builder) ? builder.build() : NBSOkHttp3Instrumentation.builderInit(builder);
        try {
            this.request = HttpUtils.buildRequest(request, baseUrl, null);
        } catch (Exception e) {
            Logger.error("[WebSocket]Request创建失败！！！", e.getMessage());
        }
    }

    @Override
    public void connect(final WebSocketCallback callback) {
        if (request == null) {
            Logger.debug("[WebSocket]Request创建失败，无法创建连接！！！");
            return;
        }
        // Closing first means a second connect on the same object replaces the old socket instead
        // of leaving it running.
        close();
        webSocket = httpClient.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, final Response response) {
                if (callback != null) {
                    callback.onOpen(webSocket, response);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, final ByteString bytes) {
                if (callback != null) {
                    // Binary frames are passed on as their UTF-8 decoded text.
                    callback.onMessage(bytes.utf8());
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, final String text) {
                if (callback != null) {
                    callback.onMessage(text);
                }
            }

            // Nothing is forwarded here. The callback learns of the close only in onClosed.
            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                if (callback != null) {
                    callback.onClosed(code, reason);
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, final Throwable t, final Response response) {
                if (callback != null) {
                    callback.onFailure(t, response);
                }
            }
        });
    }

    @Override
    public void close() {
        if (webSocket != null) {
            // Exceptions from the teardown are swallowed, so connect can call close before every
            // new socket.
            try {
                webSocket.cancel();
                webSocket.close(1000, "byUser");
            } catch (Exception e) {
            }
        }
    }

}
