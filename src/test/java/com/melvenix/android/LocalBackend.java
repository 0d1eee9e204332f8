package com.melvenix.android;

import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.melvenix.android.config.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's backend as a small recording server on this machine: the app's endpoints (the open endpoint,
 * the IM server's root and the community API's host) point at it until it is closed; each
 * request is kept ("METHOD /path?query" then the body) and answered with the body given for the first
 * path part that it contains, else {"success":true,"errorCode":0,"data":{}}.
 */
public final class LocalBackend implements AutoCloseable {

    private final ServerSocket server;
    private final List<String> requests = new ArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();
    private final String[] before = {AppConfig.openEndpoint, AppConfig.apiHost, app.store.AppConfig.getInstance().getOpenEndpoint(),
            HttpRemoter.getBaseUrl(3)};
    private final boolean httpsBefore = AppConfig.useHttps;

    public LocalBackend() throws Exception {
        server = new ServerSocket(0, 16, InetAddress.getLoopbackAddress());
        Thread loop = new Thread(this::serve, "local-backend");
        loop.setDaemon(true);
        loop.start();
        String endpoint = url();
        AppConfig.openEndpoint = endpoint;
        app.store.AppConfig.getInstance().setOpenEndpoint(endpoint);
        HttpRemoter.setBaseUrl(endpoint);
        AppConfig.apiHost = "127.0.0.1:" + server.getLocalPort();
        AppConfig.useHttps = false;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getLocalPort();
    }

    /** Answers requests whose path contains {@code path} with {@code json}. */
    public LocalBackend answer(String path, String json) {
        answers.put(path, json);
        return this;
    }

    /** Waits (at most 10 s) for a request whose line or body contains {@code part}; returns it or null. */
    public String await(String part) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            synchronized (requests) {
                for (String request : requests) {
                    if (request.contains(part)) return request;
                }
                requests.wait(100);
            }
        }
        return null;
    }

    public String heard() {
        synchronized (requests) {
            return String.join("\n", requests);
        }
    }

    private void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                socket.setSoTimeout(5000);
                String request = read(socket.getInputStream());
                String body = "{\"success\":true,\"errorCode\":0,\"data\":{}}";
                String line = request.split("\n", 2)[0];
                for (Map.Entry<String, String> answer : answers.entrySet()) {
                    if (line.contains(answer.getKey())) body = answer.getValue();
                }
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                OutputStream out = socket.getOutputStream();
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/json;charset=UTF-8\r\nContent-Length: "
                        + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.write(bytes);
                out.flush();
                synchronized (requests) {
                    requests.add(request);
                    requests.notifyAll();
                }
            } catch (Exception e) {
                // a closed server or a dropped connection
            }
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) >= 0) {
            head.write(b);
            byte[] h = head.toByteArray();
            int n = h.length;
            if (n >= 4 && h[n - 4] == '\r' && h[n - 3] == '\n' && h[n - 2] == '\r' && h[n - 1] == '\n') break;
        }
        String text = head.toString("ISO-8859-1");
        int length = 0;
        for (String header : text.split("\r\n")) {
            if (header.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(header.substring(15).trim());
        }
        byte[] body = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(body, read, length - read);
            if (n < 0) break;
            read += n;
        }
        String line = text.split("\r\n", 2)[0];
        return line.substring(0, Math.max(0, line.lastIndexOf(' '))) + "\n" + new String(body, 0, read, StandardCharsets.UTF_8);
    }

    @Override
    public void close() throws Exception {
        server.close();
        AppConfig.openEndpoint = before[0];
        AppConfig.apiHost = before[1];
        app.store.AppConfig.getInstance().setOpenEndpoint(before[2]);
        HttpRemoter.setBaseUrl(before[3]);
        AppConfig.useHttps = httpsBefore;
    }
}
