package com.dornemex.eas.eclite.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.request.GeneralGETRequest;
import com.melvenix.android.Background;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The language change that ChangeLanguageActivity broadcasts reaches the IM requests' language header. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMAppLanguageReceiverTest {

    /** Answers one request with an empty 200 and returns its Accept-Language header. */
    private static String acceptLanguageOfOneRequest(ServerSocket server) throws Exception {
        try (Socket socket = server.accept()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String language = null;
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                if (line.toLowerCase().startsWith("accept-language:")) language = line.substring(16).trim();
            }
            OutputStream out = socket.getOutputStream();
            out.write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes(StandardCharsets.UTF_8));
            out.flush();
            return language;
        }
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void newLanguageGoesOutWithTheNextRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, IMAppLanguageReceiver.class);
        intent.putExtra("new_language", "en-US");
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            String url = "http://127.0.0.1:" + server.getLocalPort() + "/ping";
            String[] heard = new String[1];
            Thread serve = new Thread(() -> {
                try { heard[0] = acceptLanguageOfOneRequest(server); } catch (Exception ignored) { }
            });
            serve.start();
            NetworkManager.getInstance().performRequest(new GeneralGETRequest(url, null));
            serve.join(5000);
            assertEquals("en-US", heard[0]);
        }
    }
}
