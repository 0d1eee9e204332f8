package com.melvenix.android.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.aldemex.melvenix.client.R;
import com.melvenix.android.Background;
import com.melvenix.android.Host;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dailog.UpdateDialog;
import com.melvenix.android.ui.fragment.AboutFragment;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The About screen's check finds a newer (forced) version; the dialog shows it, and "update" runs
 * the whole chain: APKDownloadService downloads the package, the dialog's progress reaches 100%,
 * and the installer is started.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateFromAboutTest {

    private HttpServer server;

    @After
    public void stop() throws InterruptedException {
        Background.settle();
        System.clearProperty("robolectric.bindRealServices");
        if (server != null) server.stop(0);
    }

    private static void answer(com.sun.net.httpserver.HttpExchange ex, byte[] body) throws java.io.IOException {
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    @Test
    public void updateDownloadsThePackageAndStartsTheInstaller() throws Exception {
        Application app = Host.prepare();
        // bindService creates the manifest's service and hands it the intent, as Android does
        System.setProperty("robolectric.bindRealServices", "true");
        byte[] apk = new byte[5000];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 7);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/panelManage/client/upgrade", ex -> answer(ex, ("{\"success\":true,\"data\":{\"version\":\"11.0.0\","
                + "\"buildNo\":900,\"forceUpdateNo\":1,\"updateTitle\":\"New version\",\"desc\":\"Faster\","
                + "\"fileUrl\":\"" + base + "/pkg/app.apk\"}}").getBytes(StandardCharsets.UTF_8)));
        server.createContext("/pkg/app.apk", ex -> answer(ex, apk));
        server.start();
        AppConfig.openEndpoint = base;

        AboutFragment about = Robolectric.buildActivity(AboutFragment.class).setup().get();
        about.findViewById(R.id.layoutCheck).performClick();
        UpdateDialog dialog = null;
        for (int i = 0; i < 500 && dialog == null; i++) {
            Thread.sleep(10); // the check runs on the task pool's thread
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowDialog.getLatestDialog() instanceof UpdateDialog) dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
        }
        assertNotNull("no update dialog", dialog);
        assertEquals("Version 11.0.0", ((TextView) dialog.findViewById(R.id.update_version)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_progress).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.ignore_btn).getVisibility()); // forced: no way out

        dialog.findViewById(R.id.confirm_btn).performClick();
        TextView progress = dialog.findViewById(R.id.tv_progress);
        Intent install = null;
        for (int i = 0; i < 500 && install == null; i++) {
            Thread.sleep(10); // the download runs on the task pool's thread
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && "application/vnd.android.package-archive".equals(started.getType())) install = started;
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the installer was not started", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("100%", progress.getText().toString());
        assertTrue(dialog.isShowing());
        assertEquals(about.getString(R.string.download_install_now), ((TextView) dialog.findViewById(R.id.confirm_btn)).getText().toString());
    }
}
