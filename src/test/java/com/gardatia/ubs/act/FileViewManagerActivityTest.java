package com.gardatia.ubs.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.gardatia.sandbox.controller.utility.AppEnv;
import com.melvenix.android.Background;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The file-view entry keeps the sending app's name and hands the file on to the file viewer, which shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileViewManagerActivityTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void handsTheFileToTheViewerAndKeepsTheReferrer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.setContext(app);
        Uri doc = Uri.parse("content://mail.files/report.pdf");
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(doc, "application/pdf")
                .setClass(app, FileViewManagerActivity.class).putExtra("android-referrer", "com.mail.app");
        FileViewManagerActivity screen = Robolectric.buildActivity(FileViewManagerActivity.class, view).create().get();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(FileViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(doc, opened.getData());
        assertEquals("application/pdf", opened.getType());
        assertTrue(screen.isFinishing());
        File cfg = new File(app.getCacheDir(), "gardatia_file_view_pkg.cfg");
        assertEquals("com.mail.app", new String(Files.readAllBytes(cfg.toPath()), "UTF-8").trim());
    }

    @Test
    public void theViewerShowsTheTextFileHandedOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.setContext(app);
        File notes = new File(app.getFilesDir(), "notes.txt");
        Files.write(notes.toPath(), "Quarterly figures\nEast: 12".getBytes(StandardCharsets.UTF_8));
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(notes), "text/plain")
                .setClass(app, FileViewManagerActivity.class);
        Robolectric.buildActivity(FileViewManagerActivity.class, view).create();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("not in the manifest", app.getPackageManager().resolveActivity(opened, 0));
        FileViewActivity viewer = Robolectric.buildActivity(FileViewActivity.class, opened).setup().get();
        TextView text = viewer.findViewById(com.gardatia.sandboxsdk.R.id.tv_content);
        assertEquals("Quarterly figures\nEast: 12", text.getText().toString());
    }
}
