package com.melvenix.android.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldemex.melvenix.client.R;
import com.melvenix.android.Background;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.logsdk.LogPaths;
import com.melvenix.android.Endpoints;
import com.melvenix.android.Host;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dailog.UpdateDialog;
import com.melvenix.android.ui.fragment.AboutFragment;
import com.melvenix.android.ui.fragment.FeatureSettingFragment;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The About screen, opened from the settings' about row: its check finds a newer (forced) version;
 * the dialog shows it, and "update" runs the whole chain: APKDownloadService downloads the package,
 * the dialog's progress reaches 100%, and the installer is started. A version no newer than this
 * one is reported as the latest. Where the team has it on, the send-log row uploads the logs.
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

    private static AboutFragment aboutFromSettings() {
        FeatureSettingFragment settings = Robolectric.buildActivity(FeatureSettingFragment.class).setup().get();
        settings.findViewById(R.id.layout_about).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(AboutFragment.class, about).setup().get();
    }

    // the words a row shows
    private static String words(View row) {
        String words = row instanceof TextView ? ((TextView) row).getText().toString() : "";
        for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++) words += words(((ViewGroup) row).getChildAt(i));
        return words;
    }

    private void serveUpgrade(int buildNo) throws java.io.IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/panelManage/client/upgrade", ex -> answer(ex, ("{\"success\":true,\"data\":{\"version\":\"11.0.0\","
                + "\"buildNo\":" + buildNo + ",\"forceUpdateNo\":1,\"updateTitle\":\"New version\",\"desc\":\"Faster\","
                + "\"fileUrl\":\"" + base + "/pkg/app.apk\"}}").getBytes(StandardCharsets.UTF_8)));
        AppConfig.openEndpoint = base;
    }

    @Test
    public void checkSaysSoWhenThisVersionIsTheLatest() throws Exception {
        Host.prepare();
        serveUpgrade(1);
        server.start();
        AboutFragment about = aboutFromSettings();
        View check = about.findViewById(R.id.layoutCheck);
        assertEquals(about.getString(R.string.about_check_update), words(check));
        check.performClick();
        String latest = "You have the latest version";
        for (int i = 0; i < 500 && !latest.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10); // the check runs on the task pool's thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(latest, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateDownloadsThePackageAndStartsTheInstaller() throws Exception {
        Application app = Host.prepare();
        // bindService creates the manifest's service and hands it the intent, as Android does
        System.setProperty("robolectric.bindRealServices", "true");
        byte[] apk = new byte[5000];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 7);
        serveUpgrade(900);
        server.createContext("/pkg/app.apk", ex -> answer(ex, apk));
        server.start();

        AboutFragment about = aboutFromSettings();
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

    @Test
    public void sendLogRowUploadsTheLogs() throws Exception {
        try (RecordingServer logs = new RecordingServer(); Endpoints endpoints = Endpoints.signedIn(logs)) {
            TeamPrefs.setInt("autoUploadLog", 1); // the team's setting, as its configuration gives it
            File log = new File(LogPaths.LOG_DIR_SLASH + EContactApplication.getProcessName(), "today.xlog");
            log.getParentFile().mkdirs();
            Files.write(log.toPath(), "the app's log".getBytes(StandardCharsets.UTF_8)); // what the app logged on this device
            AboutFragment about = aboutFromSettings();
            View row = about.findViewById(R.id.layout_send_dev_log);
            assertTrue(row.isShown());
            assertEquals(about.getString(R.string.about_send_dev_log), words(row));
            row.performClick();
            assertTrue(logs.await("/logather/uploadFileV2").contains("logZip"));
            String sent = about.getString(R.string.xlog_upload_success);
            for (int i = 0; i < 500 && !sent.equals(ShadowToast.getTextOfLatestToast()); i++) {
                Thread.sleep(10); // the upload runs on the task pool's thread
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(sent, ShadowToast.getTextOfLatestToast());
        }
    }
}
