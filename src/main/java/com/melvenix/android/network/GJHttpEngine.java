package com.melvenix.android.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melvenix.android.network.UtilClass.GJHttpProgressListener;
import com.melvenix.android.network.base.GJHttpBaseConnection;
import com.melvenix.android.network.base.GJHttpBasePacket;
import com.melvenix.android.network.base.GJHttpClient;
import com.melvenix.android.network.base.GJHttpClientPacket;
import com.melvenix.android.network.exception.AbsException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.http.HttpRequest;

/**
 * Runs one request: each packet of its chain in turn, on a worker thread, then tells the callback
 * on the main thread. A packet's body is read into memory, or into the packet's cache file when it
 * has one; the packet then parses it in httpResponse.
 */
public class GJHttpEngine implements Runnable {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final int id;
    private final Context context;
    private final GJHttpBasePacket headPacket;
    private final GJHttpCallBack callBack;
    private final GJHttpProgressListener progressListener;
    private final Object object;
    private final OAuthConsumer consumer;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private volatile boolean cancelled;
    private GJHttpBasePacket currentPacket;
    private long lastProgressTime;

    GJHttpEngine(int id, Context context, GJHttpBasePacket headPacket, GJHttpCallBack callBack,
                 GJHttpProgressListener progressListener, Object object, OAuthConsumer consumer) {
        this.id = id;
        this.context = context;
        this.headPacket = headPacket;
        this.callBack = callBack;
        this.progressListener = progressListener;
        this.object = object;
        this.consumer = consumer;
    }

    public int getId() {
        return id;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
        if (currentPacket != null) {
            currentPacket.httpCancel();
        }
    }

    /** Keeps a piece of the body that is read into memory. */
    public void putByteToBufer(byte[] data, int offset, int length) {
        buffer.write(data, offset, length);
    }

    /** Hands the progress to the listener on the main thread, at most every 200 ms and at the end. */
    public void updateProgress(final long done, final long sum, boolean receiving) {
        if (progressListener == null || cancelled) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastProgressTime < 200 && done < sum) {
            return;
        }
        lastProgressTime = now;
        final GJHttpBasePacket packet = currentPacket;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    progressListener.transferred(id, object, packet, done, sum);
                }
            }
        });
    }

    @Override
    public void run() {
        GJHttpBasePacket packet = headPacket;
        AbsException failure = null;
        GJHttpBasePacket previous = null;
        boolean previousFailed = false;
        while (packet != null && !cancelled) {
            currentPacket = packet;
            if (previous != null) {
                if (previousFailed) {
                    packet.onFailPrePacket(previous, failure);
                } else {
                    packet.onSuccessPrePacket(previous);
                }
            }
            try {
                execute(packet);
                failure = null;
                previousFailed = false;
            } catch (AbsException e) {
                failure = e;
                previousFailed = true;
                if (!packet.getContinueLink() || packet.getNextBasePacket() == null) {
                    break;
                }
            }
            previous = packet;
            packet = packet.getNextBasePacket();
        }
        if (cancelled) {
            return;
        }
        // The callback is typed on the last packet of the chain, so that one is what it gets.
        final GJHttpBasePacket result = headPacket.getTailPacket();
        final AbsException error = failure;
        MAIN.post(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                HttpManager.getInstance().getConcurrentEngineManager().remove(id);
                if (cancelled || callBack == null) {
                    return;
                }
                if (error == null) {
                    callBack.onSuccess(id, result);
                } else {
                    callBack.onFail(id, result, error);
                }
            }
        });
    }

    private void execute(GJHttpBasePacket packet) throws AbsException {
        buffer.reset();
        GJHttpBaseConnection connection = null;
        try {
            URL url = new URL(packet.getRequestUrl());
            connection = new GJHttpClient(url, packet.getMethod(), "https".equalsIgnoreCase(url.getProtocol()));
            connection.setConnectTimeout(packet.getConnectTimeout());
            connection.setReadTimeout(packet.getReadTimeOut());
            packet.setRequestProperty(connection);
            if (packet instanceof GJHttpClientPacket) {
                connection.initRequestData(packet);
            }
            connection.initRequestParams(context, packet, this);
            sign(packet, connection);
            connection.sendOutputData(context, packet, this);
            connection.connect();
            int code = connection.getStatusCode();
            if (packet.isSuccessRequestCode(code)) {
                connection.recInputData(context, packet, this);
                if (cancelled) {
                    return;
                }
                packet.iRet = code;
                packet.httpResponse(ByteBuffer.wrap(buffer.toByteArray()), connection.getResponseEncoding(packet),
                        connection, code);
            } else {
                packet.iRet = code;
                String content = packet.isReadRequestBody(code) ? connection.getErrorMsg() : connection.getReasonPhrase();
                throw packet.getException(content, code);
            }
        } catch (AbsException e) {
            throw e;
        } catch (Exception e) {
            throw new AbsException(e.getMessage(), e, GJHttpBasePacket.HTTP_ERROR_REQUEST);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Signs the request with OAuth 1 when the packet or the manager has a consumer with a token. */
    private void sign(GJHttpBasePacket packet, final GJHttpBaseConnection connection) throws Exception {
        OAuthConsumer oauth = packet.getOAuthConsumer() != null ? packet.getOAuthConsumer() : consumer;
        if (oauth == null || oauth.getToken() == null) {
            return;
        }
        oauth.setAdditionalParameters(packet.getPostParams());
        oauth.sign(new HttpRequest() {
            @Override
            public String getMethod() {
                return connection.getMethod().name();
            }

            @Override
            public String getRequestUrl() {
                return connection.getRequestUrl().toString();
            }

            @Override
            public void setRequestUrl(String url) {
                connection.setRequestUrl(url);
            }

            @Override
            public void setHeader(String name, String value) {
                connection.setHeader(name, value);
            }

            @Override
            public String getHeader(String name) {
                return connection.getHeader(name);
            }

            @Override
            public Map<String, String> getAllHeaders() {
                Map<String, String> headers = connection.getAllHeaders();
                return headers == null ? new HashMap<String, String>() : headers;
            }

            @Override
            public InputStream getMessagePayload() throws IOException {
                return connection.getMessagePayload();
            }

            @Override
            public String getContentType() {
                return connection.getContentType();
            }

            @Override
            public Object unwrap() {
                return connection.unwrapRequest();
            }
        });
    }
}
