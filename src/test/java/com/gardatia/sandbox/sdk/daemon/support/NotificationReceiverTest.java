package com.gardatia.sandbox.sdk.daemon.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.gardatia.sandbox.controller.utility.AppEnv;
import com.melvenix.android.Background;
import com.melvenix.android.Host;
import com.melvenix.android.RecordingServer;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A click on the sandbox's download notification, as the manifest's NotificationReceiver hears it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void downloadClickFetchesThePackageFromTheGivenUrl() throws Exception {
        Application app = Host.prepare();
        try (RecordingServer server = new RecordingServer().answer("/app/download", "apk!")) {
            Intent click = new Intent(NotificationReceiver.ACTION_CLICK);
            click.putExtra(NotificationReceiver.KEY_TYPE, NotificationReceiver.TYPE_DOWNLOAD);
            click.putExtra(NotificationReceiver.KEY_URL, server.url() + "/app/download?fId=f-1");
            click.putExtra(NotificationReceiver.KEY_NAME, "Mail");
            click.putExtra(NotificationReceiver.KEY_FID, "f-1");
            click.putExtra(NotificationReceiver.KEY_MD5, "6d763328cb93cbe7083f4c97a36c182f");
            click.putExtra(NotificationReceiver.KEY_SIZE, 4L);
            click.putExtra(NotificationReceiver.KEY_PKG, "com.example.mail");
            app.sendBroadcast(click);
            shadowOf(Looper.getMainLooper()).idle();
            server.await("GET /app/download?fId=f-1 ");
            // the download runs on a thread of its own: its answer is the package on the card
            File apk = new File(AppEnv.getSdcardCachePath("apps"), "com.example.mail.apk");
            for (long end = System.currentTimeMillis() + 5000; apk.length() < 4 && System.currentTimeMillis() < end; ) {
                Thread.sleep(10);
            }
            assertEquals(4, apk.length());
        }
    }
}
