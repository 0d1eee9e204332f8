package app.push.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.melvenix.android.Background;
import com.melvenix.android.Host;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;

import java.util.ArrayList;
import java.util.List;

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
 * machine (RecordingServer), which the open endpoint points at.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChangeCommandsTest {

    private RecordingServer server;

    @Before
    public void setUp() throws Exception {
        Host.prepare();
        server = new RecordingServer();
        AppConfig.openEndpoint = server.url();
        // as the app does when it comes to the foreground with a signed-in user
        ImManager.getInstance().startConnection();
    }

    @After
    public void tearDown() throws Exception {
        Background.settle();
        server.close();
    }

    /** A group page, more or not, with its update time: the answer to a list request. */
    private static String page(String groupId, boolean more, String updateTime) {
        return "{\"success\":true,\"data\":{\"list\":[{\"groupId\":\"" + groupId + "\",\"groupName\":\"Sales\",\"groupType\":2}],\"more\":" + more
                + ",\"updateTime\":\"" + updateTime + "\"}}";
    }

    /** The list requests to PATH, in order: each one's body. */
    private List<String> asked(String path) {
        List<String> bodies = new ArrayList<>();
        for (String request : server.requests) {
            if (request.contains(path + "?") || request.contains(path + " ")) {
                bodies.add(request.substring(request.indexOf("\n\n") + 2));
            }
        }
        return bodies;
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
        server.answer("/v4/groupList", page("g-1", false, "2026-12-14 07:00:00"));
        WebSocketManager.getInstance().handleMessage("{\"cmd\":\"message\",\"lastUpdateTime\":\"2026-12-14 06:00:00\"}");
        Background.settle(); // the handlers work on their own thread
        assertEquals("[{\"lastUpdateTime\":\"2026-12-13 06:00:00\",\"count\":200}]", asked("/xuntong/ecLite/convers/v4/groupList").toString());
        assertEquals("2026-12-14 07:00:00", innerFetchTime());
        assertEquals("Sales", storedGroupName(0, "g-1"));
    }

    @Test
    public void extMessageWithANewerTimeFetchesTheChangedExternalGroupsAndStoresThem() throws Exception {
        UserPrefs.setExtGroupLastUpdateTime("2026-12-13 06:00:00");
        server.answer("/v4/extGroupList", page("g-2", false, "2026-12-14 07:00:00"));
        WebSocketManager.getInstance().handleMessage("{\"cmd\":\"extMessage\",\"lastUpdateTime\":\"2026-12-14 06:00:00\"}");
        Background.settle();
        assertEquals("[{\"lastUpdateTime\":\"2026-12-13 06:00:00\",\"count\":200}]", asked("/xuntong/ecLite/convers/v4/extGroupList").toString());
        assertEquals("2026-12-14 07:00:00", UserPrefs.getExtGroupLastUpdateTime());
        assertEquals("Sales", storedGroupName(4, "g-2"));
    }

    @Test
    public void eachFurtherPageIsFetchedOnceFromTheLastPagesTime() throws Exception {
        Cache.setGroupLastFetchTime("2026-12-13 06:00:00");
        // each page is the answer to the request that asks from its predecessor's time
        server.answer("\"lastUpdateTime\":\"2026-12-13 06:00:00\"", page("g-1", true, "2026-12-14 07:00:00"));
        server.answer("\"lastUpdateTime\":\"2026-12-14 07:00:00\"", page("g-3", false, "2026-12-14 08:00:00"));
        WebSocketManager.getInstance().handleMessage("{\"cmd\":\"message\",\"lastUpdateTime\":\"2026-12-14 06:00:00\"}");
        Background.settle();
        String second = "{\"lastUpdateTime\":\"2026-12-14 07:00:00\",\"count\":200}";
        List<String> bodies = asked("/xuntong/ecLite/convers/v4/groupList");
        assertTrue(bodies.toString(), bodies.size() == 2 && bodies.get(1).equals(second));
        assertEquals("2026-12-14 08:00:00", innerFetchTime());
    }
}
