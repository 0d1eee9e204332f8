package app.bridge;

import static app.bridge.LightAppPage.assertScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.galvonex.im.chat.ui.ChatActivity;
import com.melvenix.android.Background;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Operations that ask the app's server: the server setting points at a small server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class PageServerTest {
    private LightAppPage page;
    private HttpServer server;
    /** Request bodies (or queries) the server saw, by path. */
    private final Map<String, String> seen = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        page = LightAppPage.open();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        String endpoint = "http://127.0.0.1:" + server.getAddress().getPort();
        HttpRemoter.setBaseUrl(endpoint);
        com.melvenix.android.config.AppConfig.openEndpoint = endpoint;
        app.store.AppConfig.getInstance().setOpenEndpoint(endpoint);
    }

    @After
    public void tearDown() throws InterruptedException {
        Background.settle();
        LightAppPage.closeAll();
        server.stop(0);
    }

    private void answer(String path, String json) {
        server.createContext(path, ex -> {
            String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
            seen.put(path, ex.getRequestURI().getRawQuery() + " " + body);
            byte[] out = json.getBytes("UTF-8");
            ex.getResponseHeaders().add("Content-Type", "application/json");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
    }

    @Test
    public void getTicketByAppIdAnswersTheTicket() throws Exception {
        answer("/openapi/v1/ticket/acquireticket.json", "{\"success\":true,\"errorCode\":0,\"data\":{\"ticket\":\"T-42\"}}");
        page.call("getTicketByAppId", "{\"appId\":\"10109\"}");
        page.await(() -> page.answer() != null);
        assertTrue(seen.toString(), seen.get("/openapi/v1/ticket/acquireticket.json").contains("10109"));
        assertEquals("T-42", page.last().getJSONObject("data").getString("ticket"));
    }

    /** chat with an openId looks the person up and opens the chat; extPersonInfo opens the person; an unknown one is a failure. */
    @Test
    public void chatAndPersonInfoLookUpTheOpenId() throws Exception {
        answer("/openaccess/user/getPersonsByOids", "{\"success\":true,\"errorCode\":0,\"data\":[{\"id\":\"p-1\",\"name\":\"Ann\",\"oid\":\"o-1\"}]}");
        page.call("chat", "{\"openId\":\"o-1\"}");
        page.await(() -> page.answer() != null);
        assertTrue(seen.toString(), seen.get("/openaccess/user/getPersonsByOids").contains("o-1"));
        assertEquals("true", page.last().getString("success"));
        Intent chat = page.started();
        assertScreen(chat, ChatActivity.class);
        assertEquals("p-1", chat.getStringExtra("userId"));

        String before = page.answer();
        page.call("extPersonInfo", "{\"openId\":\"o-1\"}");
        page.await(() -> page.answer() != before);
        assertEquals("true", page.last().getString("success"));
        assertTrue(page.started().getComponent().getClassName().contains("UserInfo"));

        server.removeContext("/openaccess/user/getPersonsByOids");
        answer("/openaccess/user/getPersonsByOids", "{\"success\":false,\"errorCode\":100,\"error\":\"no such person\"}");
        String before2 = page.answer();
        page.call("openChat", "{\"openId\":\"o-9\"}");
        page.await(() -> page.answer() != before2);
        assertEquals("false", page.last().getString("success"));
    }

    @Test
    public void runtimeAuthChecksTheTicket() throws Exception {
        answer("/openapi/v1/ticket/check.json", "{\"success\":true,\"errorCode\":0,\"error\":\"\",\"data\":{\"ticket\":\"T-77\"},\"ticket\":\"T-77\"}");
        String r = page.api("runtime.auth", "{\"appId\":\"10109\",\"nonceStr\":\"n1\",\"signature\":\"sig\",\"timeStamp\":\"1700000000\",\"jsApiList\":[\"ui.toast\"]}");
        String[] got = {r};
        page.await(() -> (got[0] = page.loaded()) != null && got[0].contains("T-77"));
        assertTrue(seen.toString(), seen.get("/openapi/v1/ticket/check.json").contains("\"signature\":\"sig\""));
        assertTrue(got[0], got[0].startsWith("javascript:CloudHubJSBridge.callback(5,") && got[0].contains("\"success\":\"true\""));
    }

    @Test
    public void cloudofficeRequestAndCheckAppAuth() throws Exception {
        answer("/api/echo", "{\"answer\":42}");
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/echo";
        page.api("cloudoffice.request", "{\"method\":\"get\",\"url\":\"" + url + "\",\"headers\":{\"X-App\":\"a1\"},\"data\":{\"q\":\"1\"}}");
        page.await(() -> page.loaded().contains("answer"));
        assertTrue(page.loaded(), page.loaded().contains("42") && page.loaded().contains("\"success\":\"true\""));

        answer("/3gol/appPersonIsAuth.action", "{\"success\":true,\"errorCode\":0,\"data\":{\"notPermit\":\"pay\"},\"notPermit\":\"pay\"}");
        com.dornemex.eas.eclite.model.Me.get().id = "me-9";
        page.api("cloudoffice.checkAppAuth", "{\"appId\":\"10109\"}");
        page.await(() -> page.loaded().contains("notPermit"));
        assertTrue(seen.toString(), seen.get("/3gol/appPersonIsAuth.action").contains("\"personId\":\"me-9\""));
        assertTrue(page.loaded(), page.loaded().contains("\"success\":\"true\""));
    }
}
