package com.galvonex.ui.activity.chatSetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.aldemex.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.message.GroupListResponse;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.ui.activity.SetGroupManagersActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The group admin's settings, opened as the group settings open them (AdminSettingActivity.newIntent). */
@RunWith(RobolectricTestRunner.class)
public class AdminSettingActivityTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void dissolveButtonAsksAndThenDissolvesTheGroupAtTheServer() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.signedIn(server)) {
            GroupListResponse groups = new GroupListResponse();
            groups.decode(("{\"success\":true,\"errorCode\":0,\"data\":{\"count\":1,\"updateTime\":\"2026-01-01 10:00:00\",\"unreadTotal\":0,"
                    + "\"more\":false,\"list\":[{\"groupId\":\"g-admin\",\"groupType\":2,\"groupName\":\"Team\",\"unreadCount\":0,\"status\":3,"
                    + "\"participantIds\":[\"u2\",\"u3\"]}]}}").getBytes("UTF-8"));
            for (Group group : groups.getGroups()) Cache.cacheGroup(group);
            Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
            AdminSettingActivity screen = Robolectric.buildActivity(AdminSettingActivity.class,
                    AdminSettingActivity.newIntent(settings, "g-admin")).setup().get();
            Button dissolve = screen.findViewById(R.id.dissolveGroup);
            assertTrue(dissolve.isShown());
            assertEquals(screen.getString(R.string.fag_xtchat_setting_footer_dissolveGroup_text), dissolve.getText().toString());
            dissolve.performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.mydialog_btn_right).performClick();
            assertTrue(server.await("/ecLite/convers/dissolveGroup").contains("g-admin"));
            for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
                Thread.sleep(10); // the answer comes back on the network's thread
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(screen.isFinishing());
            assertEquals(screen.getString(R.string.toast_67), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void tappingAManagerAsksToRemoveIt() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.signedIn(server)) {
            GroupListResponse groups = new GroupListResponse();
            groups.decode(("{\"success\":true,\"errorCode\":0,\"data\":{\"count\":1,\"updateTime\":\"2026-01-01 10:00:00\",\"unreadTotal\":0,"
                    + "\"more\":false,\"list\":[{\"groupId\":\"g-admin\",\"groupType\":2,\"groupName\":\"Team\",\"unreadCount\":0,\"status\":3,"
                    + "\"participantIds\":[\"u2\",\"u3\"],\"managerIds\":[\"u2\",\"u3\"]}]}}").getBytes("UTF-8"));
            for (Group group : groups.getGroups()) Cache.cacheGroup(group);
            for (String id : new String[]{"u2", "u3"}) {
                PersonDetail person = new PersonDetail();
                person.id = id;
                person.name = "Name " + id;
                PersonCacheDao2.getInstance().savePerson(person);
            }
            Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
            AdminSettingActivity admin = Robolectric.buildActivity(AdminSettingActivity.class,
                    AdminSettingActivity.newIntent(settings, "g-admin")).setup().get();
            admin.findViewById(R.id.ll_change_manager).performClick();
            SetGroupManagersActivity screen = Robolectric.buildActivity(SetGroupManagersActivity.class,
                    shadowOf(admin).getNextStartedActivity()).setup().get();
            ListView managers = screen.findViewById(R.id.listview_managers);
            managers.getAdapter().getView(0, null, managers).findViewById(R.id.root).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog ask = ShadowDialog.getLatestDialog();
            assertTrue(ask != null && ask.isShowing());
            assertEquals(screen.getString(R.string.delete_manager_tips),
                    ((TextView) ask.findViewById(R.id.mydialog_content)).getText().toString());
        }
    }
}
