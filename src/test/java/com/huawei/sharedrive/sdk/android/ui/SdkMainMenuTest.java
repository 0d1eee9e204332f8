package com.huawei.sharedrive.sdk.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.sharedrive.R;
import com.melvenix.android.Background;
import com.melvenix.android.SignedIn;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The SDK's menu screens open the screen each of their buttons names; the file screen logs in and
 * lists; every other operation screen logs in with its own buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkMainMenuTest {

    private HttpServer server;

    @After
    public void stop() throws InterruptedException {
        Background.settle();
        if (server != null) server.stop(0);
    }

    // presses the layout's own button, which calls click(View) through android:onClick
    private static Intent press(Activity screen, int button) {
        Button b = screen.findViewById(button);
        assertTrue(b.getText().length() > 0);
        assertTrue(b.performClick());
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String opens(Activity menu, int button) {
        return press(menu, button).getComponent().getClassName();
    }

    @Test
    public void menuButtonsOpenTheirScreens() {
        MainActivity v1 = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ShareActivity.class.getName(), opens(v1, R.id.btn_share));
        assertEquals(FolderActivity.class.getName(), opens(v1, R.id.btn_folder));
        assertEquals(UserActivity.class.getName(), opens(v1, R.id.btn_userer));
        assertEquals(AsyncTaskActivity.class.getName(), opens(v1, R.id.btn_async_task));
        assertEquals(MainActivityV2.class.getName(), opens(v1, R.id.btn_main_test));
        MainActivityV2 v2 = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        assertEquals(SSFActivityV2.class.getName(), opens(v2, R.id.btn_file));
        assertEquals(ShareActivityV2.class.getName(), opens(v2, R.id.btn_sharev2_test));
        assertEquals(LinkActivityV2.class.getName(), opens(v2, R.id.btn_link));
        assertEquals(UserActivityV2.class.getName(), opens(v2, R.id.btn_userer));
    }

    @Test
    public void fileScreenLogsInAtTheGivenServerAndListsTheRootFolder() throws Exception {
        List<String> asked = new ArrayList<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/v1/", ex -> {
            asked.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("Authorization"));
            String json = ex.getRequestURI().getPath().equals("/api/v1/auth/login") ? "{\"userId\":\"42\",\"token\":\"tk-1\"}"
                    : "{\"files\":[{\"id\":\"f-9\",\"name\":\"a.txt\"}],\"folders\":[{\"id\":\"d-3\",\"name\":\"Docs\"}]}";
            byte[] out = json.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(out); }
        });
        server.start();
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent file = press(menu, R.id.btn_file);
        assertEquals(SSFActivity.class.getName(), file.getComponent().getClassName());
        SSFActivity screen = Robolectric.buildActivity(SSFActivity.class, file).setup().get();
        TextView info = logIn(screen, server.getAddress().getPort());
        press(screen, R.id.btn_listSubFolder);
        for (int i = 0; i < 500 && !info.getText().toString().contains("FolderListResponse"); i++) {
            Thread.sleep(10); // the listing runs on its own thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, asked.size());
        assertTrue(asked.get(0), asked.get(0).startsWith("PUT /api/v1/auth/login "));
        assertEquals("GET /api/v1/folders/42/0/items?offset=0&limit=10 tk-1", asked.get(1));
        assertTrue(info.getText().toString(), info.getText().toString().contains("FolderListResponse"));
    }

    @Test
    public void fileScreenDownloadsTheFirstFileWhenPressedBeforeAnyListing() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        // a plain socket server: the file's object id comes in a header named "objectId", in that case
        java.net.ServerSocket raw = new java.net.ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress());
        new Thread(() -> {
            while (!raw.isClosed()) {
                try (java.net.Socket s = raw.accept()) {
                    java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    String[] first = in.readLine().split(" ");
                    String range = null;
                    int length = 0;
                    for (String h; (h = in.readLine()) != null && !h.isEmpty(); ) {
                        if (h.startsWith("Range:")) range = h.substring(6).trim();
                        if (h.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(h.substring(15).trim());
                    }
                    in.read(new char[length], 0, length); // the login body
                    asked.add(first[0] + " " + first[1] + " " + range);
                    String path = first[1].split("\\?")[0], head = "200 OK\r\n", body;
                    if (path.equals("/api/v1/auth/login")) {
                        body = "{\"userId\":\"42\",\"token\":\"tk-1\"}";
                    } else if (path.startsWith("/api/v1/folders/")) {
                        body = "{\"files\":[{\"id\":\"f-9\",\"name\":\"ssf-download-1.txt\",\"size\":5}],\"folders\":[]}";
                    } else if (path.endsWith("/url")) {
                        head += "objectId: o-1\r\n";
                        body = "";
                    } else if (path.endsWith("/contents")) {
                        head = "206 Partial Content\r\nContent-Range: bytes 0-4/5\r\n"; // the answer to a Range request
                        body = "hello";
                    } else {
                        body = "{\"id\":\"f-9\",\"name\":\"ssf-download-1.txt\",\"size\":5}";
                    }
                    s.getOutputStream().write(("HTTP/1.1 " + head + "Content-Length: " + body.length()
                            + "\r\nConnection: close\r\n\r\n" + body).getBytes(StandardCharsets.UTF_8));
                } catch (Exception closed) {
                    // the server socket was closed at the end of the test
                }
            }
        }).start();
        try {
            SSFActivity screen = Robolectric.buildActivity(SSFActivity.class,
                    press(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.btn_file)).setup().get();
            logIn(screen, raw.getLocalPort());
            java.io.File saved = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "ssf-download-1.txt");
            saved.delete();
            press(screen, R.id.btn_downloadFile);
            for (int i = 0; i < 500 && saved.length() < 5; i++) {
                Thread.sleep(10); // the download runs on its own thread
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(String.valueOf(asked), asked.contains("GET /api/v1/files/42/f-9/o-1/contents bytes=0-5"));
            assertEquals("hello", new String(java.nio.file.Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        } finally {
            Background.settle();
            raw.close();
        }
    }

    @Test
    public void folderScreenLoginWithoutAnAccountSaysTheParamsAreEmpty() throws Exception {
        FolderActivityV2 screen = Robolectric.buildActivity(FolderActivityV2.class,
                press(Robolectric.buildActivity(MainActivityV2.class).setup().get(), R.id.btn_folder)).setup().get();
        // no server dialog filled in first: the login runs on its own thread and finds no stored account
        assertTrue(button(screen.getWindow().getDecorView(), screen.getString(R.string.sdk_login)).performClick());
        SignedIn.waitFor(() -> "Param is empty".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Sets the server address and account in the file screen's dialog, then logs in; returns the info line. */
    private static TextView logIn(SSFActivity screen, int port) throws InterruptedException {
        press(screen, R.id.btn_server_address);
        AlertDialog config = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) config.findViewById(R.id.et_server_address)).setText("http://127.0.0.1:" + port);
        ((EditText) config.findViewById(R.id.et_username)).setText("zhang");
        ((EditText) config.findViewById(R.id.et_password)).setText("pw-1");
        config.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView info = screen.findViewById(R.id.tv_server_info);
        press(screen, R.id.btn_login);
        for (int i = 0; i < 500 && info.getText().length() == 0; i++) {
            Thread.sleep(10); // the login runs on its own thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        return info;
    }

    private static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) return (Button) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void everyOperationScreenAsksTheConfiguredServerFromItsButtons() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", ex -> {
            asked.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
            byte[] out = "{\"userId\":\"42\",\"cloudUserId\":42,\"token\":\"tk-1\",\"refreshToken\":\"rt-1\"}".getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(out); }
        });
        server.start();
        MainActivity v1 = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityV2 v2 = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        Intent[] screens = {press(v1, R.id.btn_folder), press(v1, R.id.btn_async_task), press(v2, R.id.btn_folder),
                press(v2, R.id.btn_userer), press(v2, R.id.btn_link), press(v2, R.id.btn_file), press(v2, R.id.btn_sharev2_test)};
        // the async task screen's login names a fixed address of its own, so there its folder list is asked
        int[] buttons = {R.string.sdk_login, R.string.sdk_list_folder, R.string.sdk_login, R.string.sdk_login,
                R.string.sdk_login, R.string.sdk_login, R.string.sdk_login};
        for (int s = 0; s < screens.length; s++) {
            Class<? extends Activity> type = Class.forName(screens[s].getComponent().getClassName()).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(type, screens[s]).setup().get();
            press(screen, R.id.btn_server_address);
            AlertDialog config = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) config.findViewById(R.id.et_server_address)).setText("http://127.0.0.1:" + server.getAddress().getPort());
            ((EditText) config.findViewById(R.id.et_username)).setText("zhang");
            ((EditText) config.findViewById(R.id.et_password)).setText("pw-1");
            config.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            TextView info = screen.findViewById(R.id.tv_content) != null ? screen.findViewById(R.id.tv_content) : screen.findViewById(R.id.tv_server_info);
            int before = asked.size();
            assertTrue(button(screen.getWindow().getDecorView(), screen.getString(buttons[s])).performClick());
            for (int i = 0; i < 500 && info.getText().length() == 0; i++) {
                Thread.sleep(10); // the request runs on its own thread
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(type + " " + asked, asked.size() > before);
            assertTrue(type.getName(), info.getText().length() > 0);
        }
        assertTrue(String.valueOf(asked), asked.contains("POST /api/v2/login") && asked.contains("PUT /api/v1/auth/login"));
    }
}
