package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import com.dornemex.xuntong.lightapp.runtime.base.SimpleCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.LifecycleCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.TextShareCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BridgeHarnessB;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.TopTextShareData;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.DataReportStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.store.AppConfig;

/** Writer t1b: the "cloudoffice.*" operations reached through JsBridgeManager's namespaced registry. */
@RunWith(RobolectricTestRunner.class)
public class CloudOfficeOperationsBTest {
    private Activity activity;
    private BridgeHarnessB page;
    private final List<String> calls = new ArrayList<>();
    private final Map<String, Object[]> args = new HashMap<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new BridgeHarnessB(activity);
    }

    @Test
    public void getRoleTypeAnswersAppType() {
        AppConfig.getInstance().setAppType(3);
        String r = page.api("cloudoffice.getRoleType", "{}", null);
        assertTrue(r, r.startsWith("javascript:CloudHubJSBridge.callback(5,") && r.contains("\"role\":3") && r.contains("\"success\":\"true\""));
    }

    @Test
    public void showAndClearCardNotifyDriveHostLifecycle() {
        LifecycleCallback host = BridgeHarnessB.recorder(LifecycleCallback.class, calls, args);
        page.api("cloudoffice.showCardNotify", "{}", host);
        page.api("cloudoffice.clearCardNotify", "{}", host);
        assertEquals("[onStart(), onStop()]", calls.toString());
    }

    @Test
    public void textShareClosedRefreshesHost() {
        page.api("cloudoffice.textShareClosed", "{}", BridgeHarnessB.recorder(SimpleCallback.class, calls, args));
        assertEquals("[onComplete()]", calls.toString());
    }

    @Test
    public void textShareHandsParsedDataToHost() {
        page.api("cloudoffice.textShare", "{\"text\":[\"a\",\"b\"],\"imageUrl\":\"https://img.test/p.png\",\"shareType\":\"wx\"}",
                BridgeHarnessB.recorder(TextShareCallback.class, calls, args));
        TopTextShareData data = (TopTextShareData) args.get("onShare")[0];
        assertEquals("b", data.text[1]);
        assertEquals("https://img.test/p.png", data.imageUrl);
        assertEquals("wx", data.shareType);
    }

    @Test
    public void dataReportAnswersStoredClickPoint() {
        String none = page.api("cloudoffice.dataReport", "{}", null);
        assertTrue(none, none.contains("\"success\":\"false\""));
        DataReportStore.setClickPoint(activity, "1700000000");
        String r = page.api("cloudoffice.dataReport", "{}", null);
        assertTrue(r, r.contains("\"clickPoint\":\"1700000000\"") && r.contains("\"success\":\"true\""));
    }

    @Test
    public void downloadPicWithoutUrlFails() {
        String r = page.api("cloudoffice.downloadPic", "{\"picUrl\":\"\"}", null);
        assertTrue(r, r.contains("\"success\":\"false\"") && r.contains("\"errorCode\":\"-1\""));
    }

    @Test
    public void requestSendsPageRequestAndAnswersBody() throws Exception {
        // the manifest carries no open_endpoint meta-data here; the app's own endpoint setting points at this machine
        AppConfig.getInstance().setOpenEndpoint("http://127.0.0.1:1/openaccess");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String[] seen = new String[2];
        server.createContext("/api/echo", ex -> {
            seen[0] = ex.getRequestMethod() + " " + ex.getRequestURI();
            seen[1] = ex.getRequestHeaders().getFirst("X-App");
            byte[] body = "{\"answer\":42}".getBytes("UTF-8");
            ex.getResponseHeaders().add("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/echo";
            page.api("cloudoffice.request", "{\"method\":\"get\",\"url\":\"" + url + "\",\"headers\":{\"X-App\":\"a1\"},\"data\":{\"q\":\"1\"}}", null);
            for (int i = 0; i < 100 && page.last() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop(0);
        }
        assertTrue(page.scripts.toString(), seen[0] != null && seen[0].startsWith("GET /api/echo"));
        assertEquals("a1", seen[1]);
        String r = page.last();
        assertTrue(r, r != null && r.contains("answer") && r.contains("42") && r.contains("\"success\":\"true\""));
    }

    @Test
    public void checkAppAuthAsksServerForUser() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String[] seen = new String[1];
        server.createContext("/3gol/appPersonIsAuth.action", ex -> {
            seen[0] = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
            byte[] body = "{\"success\":true,\"errorCode\":0,\"data\":{\"notPermit\":\"pay\"},\"notPermit\":\"pay\"}".getBytes("UTF-8");
            ex.getResponseHeaders().add("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            // the app's open endpoint setting points at this machine
            String endpoint = "http://127.0.0.1:" + server.getAddress().getPort();
            com.melvenix.android.config.AppConfig.openEndpoint = endpoint;
            AppConfig.getInstance().setOpenEndpoint(endpoint);
            com.dornemex.eas.eclite.model.Me.get().id = "me-9";
            page.api("cloudoffice.checkAppAuth", "{\"appId\":\"10109\"}", null);
            for (int i = 0; i < 100 && page.last() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop(0);
        }
        assertTrue(seen[0], seen[0] != null && seen[0].contains("\"appId\":\"10109\"") && seen[0].contains("\"personId\":\"me-9\""));
        String r = page.last();
        assertTrue(r, r.contains("\"notPermit\":\"pay\"") && r.contains("\"success\":\"true\""));
    }
}
