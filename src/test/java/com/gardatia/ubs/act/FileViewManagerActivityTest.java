package com.gardatia.ubs.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.gardatia.sandbox.controller.utility.AppEnv;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The file-view entry keeps the sending app's name and hands the file on to the file viewer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileViewManagerActivityTest {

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
}
