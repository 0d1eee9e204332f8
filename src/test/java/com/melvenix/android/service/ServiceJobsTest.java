package com.melvenix.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.melvenix.android.Background;
import com.melvenix.android.data.prefs.UserPrefs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The services and receivers of com.melvenix.android.service, started as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void signReminderPostsTheStartWorkNotificationAtTheSetTime() {
        Application app = RuntimeEnvironment.getApplication();
        Calendar now = Calendar.getInstance();
        UserPrefs.ms_setStartworkOn(true);
        UserPrefs.ms_setStartworkTime(String.format(Locale.US, "%02d:%02d",
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)));
        UserPrefs.ms_setDaysNumber("1234567");
        app.sendBroadcast(new Intent(app, SignRemind_Receiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(4403));
    }

    @Test
    public void updateBarServiceShowsProgressAndFetchesTheApk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(10000);
            // as CheckNewVersion starts it
            Intent intent = new Intent(app, UpdateBarService.class);
            intent.putExtra("titleId", com.melvenix.lib.R.string.app_name);
            intent.putExtra("address", "http://127.0.0.1:" + server.getLocalPort() + "/pkg/new.apk");
            intent.putExtra("download", "yzj");
            Robolectric.buildService(UpdateBarService.class, intent).create().startCommand(0, 1);
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            assertNotNull(shadowOf(nm).getNotification(123));
            try (Socket socket = server.accept()) {
                String line = new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
                assertTrue(line, line.startsWith("GET /pkg/new.apk"));
            }
        }
    }
}
