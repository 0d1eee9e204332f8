package com.aldemex.checkin.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.SparseBooleanArray;
import android.widget.TextView;
import android.widget.Toast;

import com.aldemex.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.checkin.data.CheckinSignFinalData;
import com.galvonex.checkin.data.CheckinSignOutNetBean;
import com.galvonex.checkin.data.PointBean;
import com.galvonex.checkin.homepage.control.CheckinStateBtnCtrl;
import com.melvenix.android.Host;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.data.prefs.UserPrefs;
import com.sun.net.httpserver.HttpServer;

import app.checkin.CheckinCallback;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What CheckinModel gets reaches the check-in screen through CheckinPresenter: a sign-out's record
 * and worked hours, and the records reloaded when the team has changed. The screen stands for the
 * home page (CheckInHomePageActivityVV), whose layout can't open yet; it keeps what it is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckinResultsTest {

    private HttpServer server;

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    private static class Screen implements CheckinCallback {
        final List<CheckinSignFinalData> results = new ArrayList<>();
        final List<List<CheckinSignFinalData>> records = new ArrayList<>();

        @Override public void updateStatus(int type, boolean show, boolean toTop) { }
        @Override public void showSignResult(CheckinSignFinalData data, int type) { results.add(data); }
        @Override public void showRecords(List<CheckinSignFinalData> list, List<PointBean> points, int type, SparseBooleanArray map) { records.add(list); }
        @Override public void showStateButton(CheckinStateBtnCtrl.Params params) { }
        @Override public void refresh() { }
    }

    // the texts of the toasts with a view of their own (the plain ones, "Checked in", have none)
    private static List<String> hoursShown() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() != null) texts.add(((TextView) toast.getView().findViewById(R.id.mydialog_title)).getText().toString());
        }
        return texts;
    }

    private static CheckinPresenter open(Screen screen) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as the home page's onCreate, readAutoSignIntent and onResume drive it
        CheckinPresenter presenter = new CheckinPresenter(activity, screen);
        presenter.onVisible(false);
        presenter.onCreate();
        presenter.onStart();
        presenter.onResume();
        return presenter;
    }

    @Test
    public void signOutResultShowsItsRecordAndTheWorkedHours() throws Exception {
        Host.prepare();
        Screen screen = new Screen();
        CheckinPresenter presenter = open(screen);
        CheckinSignOutNetBean bean = new CheckinSignOutNetBean();
        CheckinSignOutNetBean.DataBean data = new CheckinSignOutNetBean.DataBean();
        data.setRecordId("r-1");
        data.setFeature("Harbour Road 3");
        data.setClockInType(2);
        data.setTime(System.currentTimeMillis());
        data.setInnerWorkLong(9000000); // 2 h 30 min
        bean.setSuccess(true);
        bean.setData(data);
        // what the sign-out page (started for request 60) gives back once it has signed
        presenter.onActivityResult(60, Activity.RESULT_OK, new Intent()
                .putExtra("mobile_newcheckin_sign_state", 1).putExtra("mobile_newcheckin_sign_bean", bean));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.results.size());
        assertEquals("r-1", screen.results.get(0).getRecordId());
        assertTrue(hoursShown().contains("Worked 2 h 30 min"));
    }

    @Test
    public void aTeamChangeOnResumeReloadsTheRecordsFromTheServer() throws Exception {
        Host.prepare();
        List<String> asked = new ArrayList<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/attendance-signapi/clockdetail/sign/currentlist", ex -> {
            asked.add(ex.getRequestMethod());
            long now = System.currentTimeMillis();
            byte[] out = ("{\"success\":true,\"data\":{\"innerWorkLong\":5400000,\"signs\":["
                    + "{\"recordId\":\"r-1\",\"clockInType\":1,\"feature\":\"Office\",\"time\":" + (now - 60000) + "},"
                    + "{\"recordId\":\"r-2\",\"clockInType\":2,\"feature\":\"Harbour Road 3\",\"time\":" + now + "}]}}")
                    .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(out); }
        });
        server.start();
        AppConfig.useHttps = false;
        AppConfig.apiHost = "127.0.0.1:" + server.getAddress().getPort();
        // the user checked in with one team and now belongs to another
        UserPrefs.setCheckinCommonTeam("Old team");
        Me.get().setCurrentCompanyName("New team");
        Screen screen = new Screen();
        open(screen);
        for (int i = 0; i < 500 && screen.records.isEmpty(); i++) {
            Thread.sleep(10); // the list request runs on the network pool
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, asked.size());
        assertEquals(1, screen.records.size());
        assertEquals(2, screen.records.get(0).size());
        assertTrue(hoursShown().contains("Worked 1 h 30 min"));
    }
}
