package com.gardatia.sandbox.controller.model.media.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore.MediaColumns;

import com.gardatia.sandbox.controller.utility.AppEnv;
import com.melvenix.android.Background;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

/** A scan started through startScan files the scanned file into the media provider on the scan thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaScannerServiceTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void startScanInsertsTheFileIntoTheMediaProvider() {
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.setContext(app);
        MediaScannerService.startScan(app, "/storage/box/Pictures/cat.jpg");
        Intent sent = shadowOf(app).getNextStartedService();
        Robolectric.buildService(MediaScannerService.class, sent).create().startCommand(0, 1);
        shadowOf(MediaScannerService.getScanHandler().getLooper()).idle();

        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        assertEquals(1, inserts.size());
        ContentValues values = inserts.get(0).getContentValues();
        assertEquals("/storage/box/Pictures/cat.jpg", values.getAsString(MediaColumns.DATA));
        assertEquals("cat.jpg", values.getAsString(MediaColumns.DISPLAY_NAME));
    }

    @Test
    public void stickyRestartWithoutIntentIsHarmless() {
        Application app = RuntimeEnvironment.getApplication();
        AppEnv.setContext(app);
        MediaScannerService service = Robolectric.buildService(MediaScannerService.class).create().get();
        // the system restarts a sticky service with a null intent
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 2));
        shadowOf(MediaScannerService.getScanHandler().getLooper()).idle();
    }
}
