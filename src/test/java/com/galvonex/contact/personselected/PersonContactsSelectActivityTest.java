package com.galvonex.contact.personselected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldemex.melvenix.client.R;
import com.galvonex.contact.cooperativespace.activitys.LinkSpaceListActivity;
import com.galvonex.contact.domain.PersonContactUIInfo;
import com.galvonex.contact.role.activitys.RoleGroupsMainActivity;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.SignedIn;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.activity.AddSonDepartmentActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The person picker, opened as the department screen opens it to choose managers. */
@RunWith(RobolectricTestRunner.class)
public class PersonContactsSelectActivityTest {

    private final String endpoint = AppConfig.openEndpoint;
    private HttpServer server;

    @After
    public void stop() throws InterruptedException {
        Background.settle();
        AppConfig.openEndpoint = endpoint;
        if (server != null) server.stop(0);
    }

    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void companyRoleTagsShowAnEntryToTheRoleGroups() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // the company has role tags; nothing else is found
        server.createContext("/", ex -> {
            boolean roles = ex.getRequestURI().getPath().endsWith("/isCompanyHasRoleTag");
            byte[] out = (roles ? "{\"success\":true,\"data\":{\"hasRoleTag\":true}}" : "").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(roles ? 200 : 404, out.length == 0 ? -1 : out.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(out); }
        });
        server.start();
        AppConfig.openEndpoint = "http://127.0.0.1:" + server.getAddress().getPort();
        AppPrefs.setDebugVpnEnabled(false);
        AddSonDepartmentActivity department = Robolectric.buildActivity(AddSonDepartmentActivity.class).setup().get();
        department.findViewById(R.id.ll_showandselect_dept_manager).performClick();
        Intent open = shadowOf(department).getNextStartedActivity();
        PersonContactsSelectActivity picker = Robolectric.buildActivity(PersonContactsSelectActivity.class, open).setup().get();
        String label = picker.getString(R.string.contact_colleague_roles);
        TextView roles = find(picker.getWindow().getDecorView(), label);
        assertNotNull(roles);
        for (long end = System.currentTimeMillis() + 10000; roles.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, roles.getVisibility());
        roles.performClick();
        assertEquals(RoleGroupsMainActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void linkSpaceEntryAsksForAllTheSpacesInOnePage() throws Exception {
        try (RecordingServer recorder = new RecordingServer(); Endpoints ignored = Endpoints.at(recorder)) {
            recorder.answer("isSpaceUser", "{\"success\":true,\"data\":\"Y\"}");
            AppPrefs.setDebugVpnEnabled(false);
            // as a link-space group's settings open the picker to add members
            PersonContactUIInfo uiInfo = new PersonContactUIInfo();
            uiInfo.setShowLinkSpace(true);
            Intent open = new Intent(RuntimeEnvironment.getApplication(), PersonContactsSelectActivity.class);
            open.putExtra("intent_personcontact_select_personcontactuiinfo", uiInfo);
            PersonContactsSelectActivity picker = Robolectric.buildActivity(PersonContactsSelectActivity.class, open).setup().get();
            View linkSpace = picker.findViewById(R.id.person_select_linkspace);
            SignedIn.waitFor(() -> linkSpace.getVisibility() == View.VISIBLE);
            linkSpace.performClick();
            Intent next = shadowOf(picker).getNextStartedActivity();
            Robolectric.buildActivity(LinkSpaceListActivity.class, next).setup();
            String asked = recorder.await("api/linkspace/space/app/list");
            assertTrue(asked, asked.contains("\"page\":1") && asked.contains("\"size\":10000"));
            Background.settle(); // the list's answer lands here, not in a later test
        }
    }
}
