package com.melvenix.android.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.melvenix.android.Background;
import com.melvenix.android.Host;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.prefs.UserPrefs;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * A call that rings and ends unanswered, as the manifest's IncomingTelReceiver hears it; the caller is
 * looked up on a server on this machine, which the API host setting points at.
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingTelReceiverTest {

    /** The device's call state changes, and the system broadcasts it. */
    private static void callState(Application app, int state, String extraState, String number) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, extraState);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void missedCallFromAColleaguePostsTheMissedCallNotification() throws Exception {
        Application app = Host.prepare();
        UserPrefs.saveTokenAndSecret("token-1", "secret-1");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        BlockingQueue<String> asked = new ArrayBlockingQueue<>(4);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery());
            byte[] body = "{\"users\":[{\"id\":\"u-1\",\"name\":\"Ann Lee\",\"department\":\"Sales\"}]}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            AppConfig.useHttps = false;
            MelvenixConfiguration.ip = "127.0.0.1:" + server.getAddress().getPort();
            callState(app, TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "13800000001");
            assertEquals("/addressbook/search_with_status.json?count=1&page=1&q=13800000001", asked.poll(10, TimeUnit.SECONDS));
            // the answer shows the caller's card over the ringing screen
            ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
            for (long end = System.currentTimeMillis() + 5000; windows.getViews().isEmpty() && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, windows.getViews().size());
            callState(app, TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, "");
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification missed = shadowOf(nm).getNotification(IncomingTelReceiver.notificationId);
            assertEquals("未接来电 Ann Lee", missed.tickerText.toString());
        } finally {
            server.stop(0);
        }
    }
}
