package com.aldemex.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.melvenix.android.Background;
import com.melvenix.android.config.MelvenixApplication;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bound update service downloads the APK from the given URL, stores it and tells its listener. */
@RunWith(RobolectricTestRunner.class)
public class APKDownloadServiceTest {

    private HttpServer server;

    @After
    public void stop() throws InterruptedException {
        Background.settle();
        if (server != null) server.stop(0);
    }

    @Test
    public void boundServiceDownloadsTheApkAndReportsCompletion() throws Exception {
        byte[] apk = new byte[3000];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", ex -> {
            ex.sendResponseHeaders(200, apk.length);
            try (OutputStream out = ex.getResponseBody()) { out.write(apk); }
        });
        server.start();
        // As UpdateManager binds it for a visible (not silent) download.
        Intent intent = new Intent(MelvenixApplication.getAppContext(), APKDownloadService.class)
                .putExtra("versionCode", "905").putExtra("versionName", "9.0.5").putExtra("channel", "main")
                .putExtra("downloadUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk")
                .putExtra("downloadSilent", false);
        List<String> heard = new ArrayList<>();
        APKDownloadService service = Robolectric.buildService(APKDownloadService.class, intent).create().get();
        service.setListener(new APKDownloadService.DownloadListener2() {
            @Override public void onDownloadCompleted(boolean silent) { heard.add("completed"); }
            @Override public void onDownloadCancelled(boolean silent) { heard.add("cancelled"); }
            @Override public void onDownloadProgress(int progress, boolean downloading) { }
        });
        service.onBind(intent);
        Intent install = null;
        for (int i = 0; i < 500 && install == null && !heard.contains("cancelled"); i++) {
            Thread.sleep(10); // the download runs on the task pool's thread
            install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("completed", heard.get(0));
        assertArrayEquals(apk, Files.readAllBytes(new File(app.update.UpdateManager.getApkPath("905")).toPath()));
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
