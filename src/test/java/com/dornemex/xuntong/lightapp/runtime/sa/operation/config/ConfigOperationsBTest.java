package com.dornemex.xuntong.lightapp.runtime.sa.operation.config;

import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.PermissionResultCallback;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.DismissCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BridgeHarnessB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Writer t1b: the "runtime.*" operations reached through JsBridgeManager's namespaced registry. */
@RunWith(RobolectricTestRunner.class)
public class ConfigOperationsBTest {

    @Test
    public void jsReadyDismissesHostCover() {
        BridgeHarnessB page = new BridgeHarnessB(Robolectric.buildActivity(Activity.class).setup().get());
        List<String> calls = new ArrayList<>();
        page.api("runtime.jsReady", "{}", BridgeHarnessB.recorder(DismissCallback.class, calls, null));
        assertEquals("[onDismiss()]", calls.toString());
    }

    @Test
    public void authChecksTicketWithServerAndGrantsApis() throws Exception {
        BridgeHarnessB page = new BridgeHarnessB(Robolectric.buildActivity(Activity.class).setup().get());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final String[] seen = new String[2];
        server.createContext("/openapi/v1/ticket/check.json", ex -> {
            seen[0] = ex.getRequestMethod();
            seen[1] = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
            byte[] body = "{\"success\":true,\"errorCode\":0,\"error\":\"\",\"data\":{\"ticket\":\"T-77\"},\"ticket\":\"T-77\"}".getBytes("UTF-8");
            ex.getResponseHeaders().add("Content-Type", "application/json");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        List<String> calls = new ArrayList<>();
        Map<String, Object[]> args = new HashMap<>();
        try {
            // the app's open endpoint setting points at this machine
            String endpoint = "http://127.0.0.1:" + server.getAddress().getPort();
            com.melvenix.android.config.AppConfig.openEndpoint = endpoint;
            app.store.AppConfig.getInstance().setOpenEndpoint(endpoint);
            page.api("runtime.auth", "{\"appId\":\"10109\",\"nonceStr\":\"n1\",\"signature\":\"sig\",\"timeStamp\":\"1700000000\",\"jsApiList\":[\"ui.toast\"]}",
                    BridgeHarnessB.recorder(PermissionResultCallback.class, calls, args));
            for (int i = 0; i < 100 && page.last() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop(0);
        }
        assertEquals("POST", seen[0]);
        assertTrue(seen[1], seen[1].contains("\"appid\":\"10109\"") && seen[1].contains("\"signature\":\"sig\""));
        String r = page.last();
        assertTrue(r, r.contains("\"ticket\":\"T-77\"") && r.contains("\"success\":\"true\""));
        assertEquals("ui.toast", ((String[]) args.get("onPermissionResult")[0])[0]);
    }
}
