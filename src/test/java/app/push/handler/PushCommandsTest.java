package app.push.handler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.dornemex.eas.eclite.cache.Cache;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.push.PushRegistrar;

import java.util.function.Supplier;

import app.im.service.CmdReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The IM commands, run through the command dispatcher (CmdReceiver) as the long channel hands them on. */
@RunWith(RobolectricTestRunner.class)
public class PushCommandsTest {

    /** The handlers work on their own thread: waits (at most 5 s) until the value shows. */
    private static String awaitValue(String expected, Supplier<String> read) {
        long end = System.currentTimeMillis() + 5000;
        String value = read.get();
        while (!expected.equals(value) && System.currentTimeMillis() < end) {
            Thread.yield();
            value = read.get();
        }
        return value;
    }

    @Test
    public void addressBookStoresTheFirstUpdateTime() {
        new CmdReceiver().onReceivedMessage("addressbook", "{\"lastUpdateTime\":\"2026-12-14 06:00:00\"}");
        assertEquals("2026-12-14 06:00:00", awaitValue("2026-12-14 06:00:00", Cache::getAddressBookUpdateTime));
    }

    @Test
    public void exitGroupStoresANewerTimeOnly() {
        CmdReceiver receiver = new CmdReceiver();
        receiver.onReceivedMessage("exitGroup", "{\"lastUpdateTime\":\"2026-12-14 06:00:00\"}");
        assertEquals("2026-12-14 06:00:00", awaitValue("2026-12-14 06:00:00", UserPrefs::getExitGroupsLastUpdateTime));
        receiver.onReceivedMessage("exitGroup", "{\"lastUpdateTime\":\"2026-12-13 06:00:00\"}");
        receiver.onReceivedMessage("exitGroup", "{\"lastUpdateTime\":\"2026-12-15 06:00:00\"}");
        assertEquals("2026-12-15 06:00:00", awaitValue("2026-12-15 06:00:00", UserPrefs::getExitGroupsLastUpdateTime));
    }

    @Test
    public void exitExtGroupStoresTheTime() {
        new CmdReceiver().onReceivedMessage("exitExtGroup", "{\"lastUpdateTime\":\"2026-12-14 06:00:00\"}");
        assertEquals("2026-12-14 06:00:00", awaitValue("2026-12-14 06:00:00", UserPrefs::getExitExtGroupsLastUpdateTime));
    }
    @Test
    public void pushAndNewPushHandTheMessageToThePushEntry() {
        CmdReceiver receiver = new CmdReceiver();
        long before = PushRegistrar.getPushNumber();
        String body = "{\\\"msgId\\\":\\\"m1\\\",\\\"content\\\":\\\"hello\\\",\\\"pushId\\\":\\\"p1\\\"}";
        receiver.onReceivedMessage("push", "{\"msg\":\"" + body + "\"}");
        assertEquals(String.valueOf(before + 1), awaitValue(String.valueOf(before + 1), () -> String.valueOf(PushRegistrar.getPushNumber())));
        receiver.onReceivedMessage("newPush", "{\"msg\":\"" + body + "\"}");
        assertEquals(String.valueOf(before + 2), awaitValue(String.valueOf(before + 2), () -> String.valueOf(PushRegistrar.getPushNumber())));
    }
    @Test
    public void systemMessageStoresANewEditionAndAnnouncesIt() {
        new CmdReceiver().onReceivedMessage("extSystemMsg",
                "{\"msgFromSystem\":[{\"system\":\"network_version\",\"msg\":\"pro\"}]}");
        assertEquals("pro", awaitValue("pro", TeamPrefs::getEditionType));
        assertEquals("1", awaitValue("1", () -> String.valueOf(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
                .stream().filter(sent -> "define_network_version_status_change".equals(sent.getAction())).count())));
    }
    @Test
    public void readCommandsKeepTheirReadTime() {
        CmdReceiver receiver = new CmdReceiver();
        receiver.onReceivedMessage("messageRead", "{\"lastUpdateTime\":\"2026-12-14 06:10:00\"}");
        assertEquals("2026-12-14 06:10:00", awaitValue("2026-12-14 06:10:00",
                () -> app.store.UserPrefs.getInstance().getMsgUnreadLastUpdateTime()));
        receiver.onReceivedMessage("extMessageRead", "{\"lastUpdateTime\":\"2026-12-14 06:20:00\"}");
        assertEquals("2026-12-14 06:20:00", awaitValue("2026-12-14 06:20:00", UserPrefs::getExtMsgLastReadUpdateTime));
    }
}
