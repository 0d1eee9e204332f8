package com.galvonex.imsdk.push.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.callback.ConnectionBase;
import app.environment.EnvironmentHolder;
import app.push.connection.PushStatus;
import app.push.connection.WebSocketManager;

import com.melvenix.android.Background;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The push channel's alarms, handed to the receivers as PushAlarmScheduler addresses them. (Robolectric hands an
 * explicit broadcast to every receiver whose filter matches, Ping and RemotePing alike, so each receiver is called.)
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {

    @After
    public void tearDown() throws InterruptedException {
        Background.settle();
        ConnectionBase.useMars = false;
    }

    /** Hands the ping to the receiver on a closed channel; returns the delayed connect alarm it leaves. */
    private static Intent pingAndGetDelayedConnect(BroadcastReceiver receiver) {
        Application app = RuntimeEnvironment.getApplication();
        WebSocketManager.getInstance().setContext(app);
        PushStatus.setClosed();
        int retries = PushStatus.getRetryCount();
        receiver.onReceive(app, new Intent("com.melvenix.android.push.action.ping"));
        assertEquals(retries + 1, PushStatus.getRetryCount());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        return shadowOf(alarm.operation).getSavedIntent();
    }

    @Test
    public void pingOnAClosedChannelSchedulesTheDelayedConnect() {
        Intent delayed = pingAndGetDelayedConnect(new PingReceiver());
        assertEquals(PushDelayReceiver.class.getName(), delayed.getComponent().getClassName());
        assertEquals("com.melvenix.android.push.action.connet_delay", delayed.getAction());

        ConnectionBase.useMars = true;
        delayed = pingAndGetDelayedConnect(new RemotePingReceiver());
        assertEquals(RemotePushDelayReceiver.class.getName(), delayed.getComponent().getClassName());
    }

    /** Hands the delayed connect to the receiver; returns the request line the push socket sends. */
    private static String connectLineOf(BroadcastReceiver receiver) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(5000);
            EnvironmentHolder.getInstance().setAppKey("http://127.0.0.1:" + server.getLocalPort() + "/push");
            WebSocketManager.getInstance().setOpenToken("token-1");
            WebSocketManager.getInstance().close();
            receiver.onReceive(app, new Intent("com.melvenix.android.push.action.connet_delay"));
            try (Socket socket = server.accept()) {
                return new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
            } finally {
                WebSocketManager.getInstance().close();
            }
        }
    }

    @Test
    public void delayedConnectOpensThePushSocket() throws Exception {
        assertEquals("GET /push?useMS=true HTTP/1.1", connectLineOf(new PushDelayReceiver()));
        assertEquals("GET /push?useMS=true HTTP/1.1", connectLineOf(new RemotePushDelayReceiver()));
    }
}
