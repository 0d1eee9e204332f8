package com.galvonex.search.contact;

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

/** The contact tab of the search home asks the server for the typed keyword. */
@RunWith(RobolectricTestRunner.class)
public class SearchContactFragmentTest {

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
    public void keywordGoesToTheContactSearch() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 8, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(10000);
            AppConfig.openEndpoint = "http://127.0.0.1:" + server.getLocalPort();
            // the search home's tab 1, as SearchMainActivity builds it
            SearchContactFragment fragment = (SearchContactFragment) SearchFragmentFactory.createFragment(1);
            AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
            shadowOf(Looper.getMainLooper()).idle();
            fragment.search("annlee");
            shadowOf(Looper.getMainLooper()).idle();
            StringBuilder heard = new StringBuilder();
            // the tab asks several searches at once; one of them is the contact search
            for (int i = 0; i < 4 && !heard.toString().contains("searchInfoForMobileEnd"); i++) {
                heard.append(readRequest(server)).append('\n');
            }
            String text = heard.toString();
            assertTrue(text, text.contains("/openaccess/contacts/searchInfoForMobileEnd") && text.contains("annlee"));
        }
    }
}
