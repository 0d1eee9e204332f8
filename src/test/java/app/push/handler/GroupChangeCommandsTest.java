package app.push.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.melvenix.android.Host;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import app.im.service.ImManager;
import app.push.connection.WebSocketManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The "message" and "extMessage" commands, handed on by the push channel (WebSocketManager) to the
 * command dispatcher that the app's start registers; the group lists come from a server on this
 * machine, which the open endpoint points at.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChangeCommandsTest {

    private HttpServer server;
    /** The path and body of each request, in order. */
    private final BlockingQueue<String> asked = new ArrayBlockingQueue<>(16);
    /** The answers, one a request: a group page, more or not, with its update time. */
    private final BlockingQueue<String> pages = new ArrayBlockingQueue<>(16);

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String page = pages.poll();
            byte[] body = ("{\"success\":true,\"data\":" + page + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        AppConfig.openEndpoint = "http://127.0.0.1:" + server.getAddress().getPort();
        // as the app does when it comes to the foreground with a signed-in user
        ImManager.getInstance().startConnection();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static String page(String groupId, boolean more, String updateTime) {
        return "{\"list\":[{\"groupId\":\"" + groupId + "\",\"groupName\":\"Sales\",\"groupType\":2}],\"more\":" + more
                + ",\"updateTime\":\"" + updateTime + "\"}";
    }

    /** The handlers work on their own thread: waits (at most 5 s) until the value shows. */
    private static String await(String expected, Supplier<String> read) {
        long end = System.currentTimeMillis() + 5000;
        String value = read.get();
        while (!expected.equals(value) && System.currentTimeMillis() < end) {
            Thread.yield();
            value = read.get();
        }
        return value;
    }

    private static String storedGroupName(int type, String groupId) {
        Group group = new XTMessageDataHelper(RuntimeEnvironment.getApplication(), type, null).query(groupId);
        return group == null ? null : group.groupName;
    }

    private static String innerFetchTime() {
        return Cache.getGroupLastFetchTime(app.store.AppConfig.getInstance().getCust3gNo());
    }

    @Test
    public void messageWithANewerTimeFetchesTheChangedGroupsAndStoresThem() throws Exception {
        Cache.setGroupLastFetchTime("2026-12-13 06:00:00");
        pages.add(page("g-1", false, "2026-12-14 07:00:00"));
        WebSocketManager.getInstance().handleMessage("{\"cmd\":\"message\",\"lastUpdateTime\":\"2026-12-14 06:00:00\"}");
        assertEquals("/xuntong/ecLite/convers/v4/groupList {\"lastUpdateTime\":\"2026-12-13 06:00:00\",\"count\":200}",
                asked.poll(10, TimeUnit.SECONDS));
        assertEquals("2026-12-14 07:00:00", await("2026-12-14 07:00:00", GroupChangeCommandsTest::innerFetchTime));
        assertEquals("Sales", storedGroupName(0, "g-1"));
    }

    @Test
    public void extMessageWithANewerTimeFetchesTheChangedExternalGroupsAndStoresThem() throws Exception {
        UserPrefs.setExtGroupLastUpdateTime("2026-12-13 06:00:00");
        pages.add(page("g-2", false, "2026-12-14 07:00:00"));
        WebSocketManager.getInstance().handleMessage("{\"cmd\":\"extMessage\",\"lastUpdateTime\":\"2026-12-14 06:00:00\"}");
        assertEquals("/xuntong/ecLite/convers/v4/extGroupList {\"lastUpdateTime\":\"2026-12-13 06:00:00\",\"count\":200}",
                asked.poll(10, TimeUnit.SECONDS));
        assertEquals("2026-12-14 07:00:00", await("2026-12-14 07:00:00", UserPrefs::getExtGroupLastUpdateTime));
        assertEquals("Sales", storedGroupName(4, "g-2"));
    }

    @Test
    public void eachFurtherPageIsFetchedOnceFromTheLastPagesTime() throws Exception {
        Cache.setGroupLastFetchTime("2026-12-13 06:00:00");
        pages.add(page("g-1", true, "2026-12-14 07:00:00"));
        pages.add(page("g-3", false, "2026-12-14 08:00:00"));
        WebSocketManager.getInstance().handleMessage("{\"cmd\":\"message\",\"lastUpdateTime\":\"2026-12-14 06:00:00\"}");
        asked.poll(10, TimeUnit.SECONDS);
        assertEquals("/xuntong/ecLite/convers/v4/groupList {\"lastUpdateTime\":\"2026-12-14 07:00:00\",\"count\":200}",
                asked.poll(10, TimeUnit.SECONDS));
        assertEquals("2026-12-14 08:00:00", await("2026-12-14 08:00:00", GroupChangeCommandsTest::innerFetchTime));
        assertNull(asked.poll(1, TimeUnit.SECONDS));
    }
}
