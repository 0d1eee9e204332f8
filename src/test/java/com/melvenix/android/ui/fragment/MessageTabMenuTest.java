package com.melvenix.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;
import java.util.Collections;

import androidx.fragment.app.Fragment;

import com.aldemex.melvenix.client.R;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.ui.activity.f2fCreateGroup.F2FCreateGroupActivity;
import com.galvonex.ui.titlebar.CommonTitleBar;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.domain.SynPerson;
import com.melvenix.android.ui.activity.StartActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** The messages tab's + menu, opened from its title bar as a signed-in user sees it, starts what each row says. */
@RunWith(RobolectricTestRunner.class)
public class MessageTabMenuTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    /** The home screen as the launcher opens it for a signed-in user. */
    private static HomeMainFragmentActivity home() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // the colleagues that the person sync stored, as PersonSyncManager stores a batch
        PersonCacheDao2.getInstance().bulkUpsert(Collections.singletonList(
                SynPerson.fromJson("{\"id\":\"p1\",\"name\":\"Alice\",\"status\":3}").toCotentValues(true)), true, false, true);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(StartActivity.class, main).setup();
        Intent next = null;
        for (int i = 0; i < 40 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(HomeMainFragmentActivity.class.getName(), next.getComponent().getClassName());
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Opens the + menu, taps the row (which shows its words) and returns the screen it started. */
    private static Intent tap(HomeMainFragmentActivity home, CommonTitleBar titleBar, int row) {
        titleBar.getHomeMainTitleHolder().getRightView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow menu = shadowOf(home.getApplication()).getLatestPopupWindow();
        TextView item = menu.getContentView().findViewById(row);
        assertEquals(View.VISIBLE, item.getVisibility());
        assertFalse(item.getText().toString().isEmpty());
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // the user comes back a while later
        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    @Test
    public void plusMenuRowsOpenTheirScreens() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            HomeMainFragmentActivity home = home();
            Fragment messages = home.getSupportFragmentManager().findFragmentByTag("home_tab_message");
            CommonTitleBar titleBar = messages.getView().findViewById(R.id.common_titlebar);
            assertEquals(CameraFetureBizActivity.class.getName(), tap(home, titleBar, R.id.ll_saoyisao).getComponent().getClassName());
            assertEquals(F2FCreateGroupActivity.class.getName(), tap(home, titleBar, R.id.ll_f2f_create_group).getComponent().getClassName());
            assertEquals(ChatActivity.class.getName(), tap(home, titleBar, R.id.ll_send2computer).getComponent().getClassName());
        }
    }
}
