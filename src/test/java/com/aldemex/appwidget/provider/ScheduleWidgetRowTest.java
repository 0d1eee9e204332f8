package com.aldemex.appwidget.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;

import com.aldemex.appwidget.present.SchedulePresent;
import com.aldemex.melvenix.client.R;
import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.melvenix.android.Background;
import com.melvenix.android.config.AppConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A click on a row of the schedule widget opens the schedule's light app. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleWidgetRowTest {

    private final String endpoint = AppConfig.openEndpoint;
    private HttpServer server;

    /** SchedulePresent keeps the first context it gets: each test's app starts without one. */
    @Before
    @After
    public void forgetThePresenter() throws Exception {
        Field instance = SchedulePresent.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stop() throws InterruptedException {
        Background.settle();
        AppConfig.openEndpoint = endpoint;
        if (server != null) server.stop(0);
    }

    @Test
    public void rowClickOpensTheSchedulesAppInATaskOfItsOwn() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // the schedule query names the app that a row opens; the app's details are not found
        server.createContext("/", ex -> {
            boolean schedules = ex.getRequestURI().getPath().endsWith("/schedule/queryByTime");
            byte[] out = (schedules ? "{\"success\":true,\"data\":{\"data\":[],\"appId\":\"101\"}}" : "").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(schedules ? 200 : 404, out.length == 0 ? -1 : out.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(out); }
        });
        server.start();
        AppConfig.openEndpoint = "http://127.0.0.1:" + server.getAddress().getPort();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(ScheduleProvider.class, R.layout.appwidget_schedule_provider);
        // what the rows' click template sends to the provider
        Intent click = new Intent(app, ScheduleProvider.class).setAction("com.aldemex.android.appwidget.ITEM_CLICK_ACTION");
        Intent opened = null;
        for (long end = System.currentTimeMillis() + 10000; opened == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            app.sendBroadcast(click);
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(opened);
        assertEquals(NewsWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
