package com.galvonex.search.other;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.galvonex.search.home.SearchFragmentFactory;
import com.melvenix.android.Background;
import com.melvenix.android.config.AppConfig;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The public accounts and apps tab of the search home asks the server for the typed keyword (each test its own keyword: results are cached by keyword). */
@RunWith(RobolectricTestRunner.class)
public class SearchOtherFragmentTest {

    /** Reads one request's head and body (the body is short) and closes the connection unanswered. */
    private static String readRequest(ServerSocket server) throws Exception {
        try (Socket socket = server.accept()) {
            socket.setSoTimeout(2000);
            InputStream in = socket.getInputStream();
            byte[] buf = new byte[8192];
            StringBuilder request = new StringBuilder();
            try {
                while (!request.toString().matches("(?s).*\r\n\r\n.*[}=].*")) {
                    int n = in.read(buf);
                    if (n < 0) break;
                    request.append(new String(buf, 0, n, StandardCharsets.UTF_8));
                }
            } catch (java.net.SocketTimeoutException ignored) {
                // a request without a body
            }
            return request.toString();
        }
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void keywordGoesToTheSearch() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 8, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(0);
            AppConfig.openEndpoint = "http://127.0.0.1:" + server.getLocalPort();
            // the search home's tab 4, as SearchMainActivity builds it
            SearchOtherFragment fragment = (SearchOtherFragment) SearchFragmentFactory.createFragment(4);
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
            shadowOf(Looper.getMainLooper()).idle();
            fragment.search("appword");
            shadowOf(Looper.getMainLooper()).idle();
            // the requests may go out from the main looper, so it keeps running while a thread listens
            java.util.concurrent.BlockingQueue<String> heard = new java.util.concurrent.LinkedBlockingQueue<>();
            Thread listener = new Thread(() -> {
                try {
                    while (true) heard.add(readRequest(server));
                } catch (Exception closed) {
                    // the server is closed at the end of the test
                }
            });
            listener.setDaemon(true);
            listener.start();
            String text = "";
            for (int i = 0; i < 100 && !text.contains("huntApp"); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                String request = heard.poll(50, java.util.concurrent.TimeUnit.MILLISECONDS);
                if (request != null) text += request + "\n";
            }
            assertTrue(text, text.contains("/openaccess/lightapp/huntApp") && text.contains("\"key\":\"appword\""));
        }
    }
}
