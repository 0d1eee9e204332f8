package app.push.handler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.dornemex.eas.eclite.cache.Cache;
import com.galvonex.im.focusAttention.FocusEvent;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.push.PushRegistrar;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.SharedPreferencesHelper;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import app.push.connection.WebSocketManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The IM commands, handed to the long channel's entry as its socket hands on each frame: the
 * CmdReceiver that the app's start (MelvenixApplication, through ImManager.init) registers there
 * routes them to their handlers.
 */
@RunWith(RobolectricTestRunner.class)
public class PushCommandsTest {

    /** The focus results that the bus announced, as the screens that show focus mode hear them. */
    private final List<String> focusHeard = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onFocus(FocusEvent event) {
        focusHeard.add("success=" + event.isSuccess() + " focus=" + event.isFocus());
    }

    /** The handlers work on their own thread: waits (at most 5 s) until the value shows. */
    private static String awaitValue(String expected, Supplier<String> read) {
        long end = System.currentTimeMillis() + 5000;
        String value = safeRead(read);
        while (!expected.equals(value) && System.currentTimeMillis() < end) {
            Thread.yield();
            value = safeRead(read);
        }
        return value;
    }

    /** A read of a list that the handler's thread may be adding to at that moment is tried again. */
    private static String safeRead(Supplier<String> read) {
        try {
            return read.get();
        } catch (java.util.ConcurrentModificationException busy) {
            return null;
        }
    }

    /** A frame of the long channel: the command's fields with its name under "cmd". */
    private static void receive(String cmd, String fields) {
        WebSocketManager.getInstance().handleMessage("{\"cmd\":\"" + cmd + "\"," + fields.substring(1));
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void addressBookStoresTheFirstUpdateTime() {
        receive("addressbook", "{\"lastUpdateTime\":\"2026-12-14 06:00:00\"}");
        assertEquals("2026-12-14 06:00:00", awaitValue("2026-12-14 06:00:00", Cache::getAddressBookUpdateTime));
    }

    @Test
    public void exitGroupStoresANewerTimeOnly() {
        receive("exitGroup", "{\"lastUpdateTime\":\"2026-12-14 06:00:00\"}");
        assertEquals("2026-12-14 06:00:00", awaitValue("2026-12-14 06:00:00", UserPrefs::getExitGroupsLastUpdateTime));
        receive("exitGroup", "{\"lastUpdateTime\":\"2026-12-13 06:00:00\"}");
        receive("exitGroup", "{\"lastUpdateTime\":\"2026-12-15 06:00:00\"}");
        assertEquals("2026-12-15 06:00:00", awaitValue("2026-12-15 06:00:00", UserPrefs::getExitGroupsLastUpdateTime));
    }

    @Test
    public void exitExtGroupStoresTheTime() {
        receive("exitExtGroup", "{\"lastUpdateTime\":\"2026-12-14 06:00:00\"}");
        assertEquals("2026-12-14 06:00:00", awaitValue("2026-12-14 06:00:00", UserPrefs::getExitExtGroupsLastUpdateTime));
    }
    @Test
    public void pushAndNewPushHandTheMessageToThePushEntry() {
        long before = PushRegistrar.getPushNumber();
        String body = "{\\\"msgId\\\":\\\"m1\\\",\\\"content\\\":\\\"hello\\\",\\\"pushId\\\":\\\"p1\\\"}";
        receive("push", "{\"msg\":\"" + body + "\"}");
        assertEquals(String.valueOf(before + 1), awaitValue(String.valueOf(before + 1), () -> String.valueOf(PushRegistrar.getPushNumber())));
        receive("newPush", "{\"msg\":\"" + body + "\"}");
        assertEquals(String.valueOf(before + 2), awaitValue(String.valueOf(before + 2), () -> String.valueOf(PushRegistrar.getPushNumber())));
    }
    @Test
    public void systemMessageStoresANewEditionAndAnnouncesIt() {
        receive("extSystemMsg",
                "{\"msgFromSystem\":[{\"system\":\"network_version\",\"msg\":\"pro\"}]}");
        assertEquals("pro", awaitValue("pro", TeamPrefs::getEditionType));
        assertEquals("1", awaitValue("1", () -> String.valueOf(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
                .stream().filter(sent -> "define_network_version_status_change".equals(sent.getAction())).count())));
    }
    @Test
    public void readCommandsKeepTheirReadTime() {
        receive("messageRead", "{\"lastUpdateTime\":\"2026-12-14 06:10:00\"}");
        assertEquals("2026-12-14 06:10:00", awaitValue("2026-12-14 06:10:00",
                () -> app.store.UserPrefs.getInstance().getMsgUnreadLastUpdateTime()));
        receive("extMessageRead", "{\"lastUpdateTime\":\"2026-12-14 06:20:00\"}");
        assertEquals("2026-12-14 06:20:00", awaitValue("2026-12-14 06:20:00", UserPrefs::getExtMsgLastReadUpdateTime));
    }
    @Test
    public void systemMessageAnnouncesFocusTurnedOnAtTheServerWhileItIsOffHere() throws Exception {
        TeamPrefs.setFlag("is_focus_attention", false); // this phone has focus mode off
        BusProvider.getBus().register(this);
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.at(server)) {
            server.answer("/convers/user/getStatus.action", "{\"success\":true,\"data\":{\"pushImportantMsg\":\"true\"}}");
            receive("extSystemMsg", "{\"msgFromSystem\":[{\"system\":\"focus_attention\",\"msg\":{\"lastUpdateTime\":100}}]}");
            server.await("getStatus.action");
            Background.settle();
            assertEquals("[success=true focus=true]", focusHeard.toString());
        } finally {
            BusProvider.getBus().unregister(this);
            SharedPreferencesHelper team = ReflectionHelpers.getStaticField(TeamPrefs.class, "prefs");
            team.remove("is_focus_attention");
            team.remove("focus_attention"); // the fetch's time: a later push fetches again
        }
    }
}
