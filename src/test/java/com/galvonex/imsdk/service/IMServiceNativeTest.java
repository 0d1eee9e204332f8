package com.galvonex.imsdk.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.melvenix.android.Background;
import com.melvenix.android.Host;

import imsdk.ipc.RemoteService;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import app.callback.ConnectionBase;
import app.push.connection.WebSocketManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The IM service, bound as IMServiceProxy binds it: a config update that goes online opens the push socket. */
@RunWith(RobolectricTestRunner.class)
public class IMServiceNativeTest {

    @After
    public void tearDown() throws InterruptedException {
        Background.settle();
        // The service switches the process to the Mars channel; the other tests run without it.
        ConnectionBase.useMars = false;
        IMServiceProxy.appContext = null;
    }

    @Test
    public void onlineConfigUpdateConnectsThePushChannel() throws Exception {
        Application app = Host.prepare();
        Intent bind = new Intent(app, IMServiceNative.class);
        IMServiceNative service = Robolectric.buildService(IMServiceNative.class, bind).create().get();
        RemoteService remote = RemoteService.Stub.asInterface(service.onBind(bind));
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(5000);
            remote.updateConfig("open-token", "http://127.0.0.1:" + server.getLocalPort() + "/im", "t4-agent", true);
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                assertEquals("GET /im?useMS=true HTTP/1.1", in.readLine());
            } finally {
                WebSocketManager.getInstance().close();
            }
        }
    }
}
