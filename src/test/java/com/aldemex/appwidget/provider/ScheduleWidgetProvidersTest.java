package com.aldemex.appwidget.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.aldemex.melvenix.client.R;
import com.melvenix.android.Background;
import com.melvenix.android.config.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Both schedule widgets bind their views on update and arm the one-minute refresh alarm at the large widget. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleWidgetProvidersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private final String endpoint = AppConfig.openEndpoint;

    @After
    public void restoreServer() throws InterruptedException {
        Background.settle();
        AppConfig.openEndpoint = endpoint;
    }

    @Before
    public void pointServerHere() {
        // The manifest names no open endpoint: point the schedule query at this machine.
        AppConfig.openEndpoint = "http://127.0.0.1:9";
    }

    private Intent armedRefresh() {
        shadowOf(Looper.getMainLooper()).idle();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        alarms.cancel(alarm.operation);
        return shadowOf(alarm.operation).getSavedIntent();
    }

    @Test
    public void widgetsArmTheRefreshAndTheLargeOneRearmsItOnEachRefresh() {
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(ScheduleProvider.class, R.layout.appwidget_schedule_provider);
        assertNotNull(shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById(R.id.lv_list));
        Intent refresh = armedRefresh();
        assertEquals("com.aldemex.android.appwidget.FRESH_ACTION", refresh.getAction());
        assertEquals(ScheduleProvider.class.getName(), refresh.getComponent().getClassName());
        app.sendBroadcast(refresh);
        assertEquals("com.aldemex.android.appwidget.FRESH_ACTION", armedRefresh().getAction());
        // SchedulePresent keeps the first context it gets, so both widgets are checked in one app.
        id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(ScheduleSmallProvider.class, R.layout.appwidget_schedule_provider);
        assertNotNull(shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById(R.id.tv_read_all));
        assertEquals(ScheduleProvider.class.getName(), armedRefresh().getComponent().getClassName());
    }
}
