package com.gardatia.sandbox.sdk.daemon.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.gardatia.sandbox.controller.utility.AppEnv;
import com.melvenix.android.Host;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A click on the sandbox's download notification, as the manifest's NotificationReceiver hears it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {

    @Test
    public void downloadClickFetchesThePackageFromTheGivenUrl() throws Exception {
        Application app = Host.prepare();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        BlockingQueue<String> asked = new ArrayBlockingQueue<>(4);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("Range"));
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write(new byte[]{1, 2, 3, 4});
            exchange.close();
        });
        server.start();
        try {
            Intent click = new Intent(NotificationReceiver.ACTION_CLICK);
            click.putExtra(NotificationReceiver.KEY_TYPE, NotificationReceiver.TYPE_DOWNLOAD);
            click.putExtra(NotificationReceiver.KEY_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/app/download?fId=f-1");
            click.putExtra(NotificationReceiver.KEY_NAME, "Mail");
            click.putExtra(NotificationReceiver.KEY_FID, "f-1");
            click.putExtra(NotificationReceiver.KEY_MD5, "08d6c05a21512a79a1dfeb9d2a8f262f");
            click.putExtra(NotificationReceiver.KEY_SIZE, 4L);
            click.putExtra(NotificationReceiver.KEY_PKG, "com.example.mail");
            app.sendBroadcast(click);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("GET /app/download?fId=f-1 bytes=0-", asked.poll(10, TimeUnit.SECONDS));
            File apk = new File(AppEnv.getSdcardCachePath("apps"), "com.example.mail.apk");
            for (long end = System.currentTimeMillis() + 5000; apk.length() < 4 && System.currentTimeMillis() < end; ) {
                Thread.yield();
            }
            assertEquals(4, apk.length());
        } finally {
            server.stop(0);
        }
    }
}
