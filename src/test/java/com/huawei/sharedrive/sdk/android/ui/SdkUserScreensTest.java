package com.huawei.sharedrive.sdk.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.huawei.sharedrive.R;
import com.melvenix.android.Background;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SDK's user screens log in at and search the configured server and show its answers. */
@RunWith(RobolectricTestRunner.class)
public class SdkUserScreensTest {

    private HttpServer server;

    @After
    public void stop() throws InterruptedException {
        Background.settle();
        if (server != null) server.stop(0);
    }

    @Test
    public void loginSendsTheStoredAccountToTheConfiguredServer() throws Exception {
        List<String> bodies = new ArrayList<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/v1/auth/login", ex -> {
            bodies.add(ex.getRequestMethod() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] out = "{\"userId\":\"42\",\"token\":\"tk-1\"}".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(out); }
        });
        server.start();
        UserActivity screen = Robolectric.buildActivity(UserActivity.class).setup().get();
        // The layout's buttons: the server dialog first, then login.
        screen.findViewById(R.id.btn_server_address).performClick();
        android.app.AlertDialog config = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) config.findViewById(R.id.et_server_address)).setText("http://127.0.0.1:" + server.getAddress().getPort());
        ((TextView) config.findViewById(R.id.et_username)).setText("zhang");
        ((TextView) config.findViewById(R.id.et_password)).setText("pw-1");
        config.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView content = screen.findViewById(R.id.tv_content);
        screen.findViewById(R.id.btn_login).performClick();
        for (int i = 0; i < 500 && content.getText().length() == 0; i++) {
            Thread.sleep(10); // the login runs on its own thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, bodies.size());
        assertTrue(bodies.get(0), bodies.get(0).startsWith("PUT ") && bodies.get(0).contains("\"loginName\":\"zhang\""));
        assertTrue(content.getText().length() > 0);
    }

    @Test
    public void adUserSearchListsTheNamesTheServerFinds() throws Exception {
        List<String> asked = new ArrayList<>();
        ListADUserActivity screen = openAdUserSearch(asked, request -> "[{\"name\":\"Wang Fang\"},{\"name\":\"Wang Wei\"}]", "tk-1");
        ((TextView) screen.findViewById(R.id.et_keyword)).setText("wang");
        screen.findViewById(R.id.btn_search).performClick();
        android.widget.ListView list = screen.findViewById(R.id.content);
        for (int i = 0; i < 500 && list.getAdapter().getCount() < 2; i++) {
            Thread.sleep(10); // the search runs on its own thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, asked.size());
        assertTrue(asked.get(0), asked.get(0).startsWith("tk-1 ") && asked.get(0).contains("\"keyword\":\"wang\""));
        assertEquals("Wang Wei", list.getAdapter().getItem(1));
    }

    @Test
    public void adUserSearchWithNoMatchClearsTheEarlierNames() throws Exception {
        ListADUserActivity screen = openAdUserSearch(new ArrayList<>(),
                request -> request.contains("\"li\"") ? "[{\"name\":\"Li Na\"}]" : "[]", "tk-2");
        android.widget.ListView list = screen.findViewById(R.id.content);
        ((TextView) screen.findViewById(R.id.et_keyword)).setText("li");
        screen.findViewById(R.id.btn_search).performClick();
        for (int i = 0; i < 500 && list.getAdapter().getCount() < 1; i++) {
            Thread.sleep(10); // the search runs on its own thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Li Na", list.getAdapter().getItem(0));
        ((TextView) screen.findViewById(R.id.et_keyword)).setText("nobody");
        screen.findViewById(R.id.btn_search).performClick();
        for (int i = 0; i < 500 && list.getAdapter().getCount() > 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, list.getAdapter().getCount());
    }

    /** Serves the AD user search (each request noted as "token body", answered by answer), then opens the screen. */
    private ListADUserActivity openAdUserSearch(List<String> asked, java.util.function.UnaryOperator<String> answer, String token) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/v1/share/listADUser", ex -> {
            String request = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            asked.add(ex.getRequestHeaders().getFirst("Authorization") + " " + request);
            byte[] out = answer.apply(request).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(out); }
        });
        server.start();
        // The server address as UserActivity hands it to the SDK after login.
        com.huawei.sharedrive.sdk.android.service.CommonClient.getInstance().setServiceURL("http://127.0.0.1:" + server.getAddress().getPort());
        return Robolectric.buildActivity(ListADUserActivity.class,
                new android.content.Intent().putExtra("token", token)).setup().get();
    }
}
