package com.galvonex.logsdk;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galvonex.logsdk.file.LogFileWriter;
import com.melvenix.android.Background;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A line that the app saves to its log reaches a file in the log folder. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyncLogTest {

    /** The text of the files (not folders) directly in the log folder. */
    private static String logText() throws Exception {
        StringBuilder text = new StringBuilder();
        File[] files = new File(LogPaths.LOG_DIR).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) text.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            }
        }
        return text.toString();
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void savedLineIsWrittenToTheLogFolder() throws Exception {
        try {
            SyncLog.saveLog("contacts synced");
            String text = logText();
            for (int i = 0; i < 300 && !text.contains("contacts synced"); i++) {
                Thread.sleep(10); // the writer thread appends it
                text = logText();
            }
            assertTrue(text, text.contains("[all] contacts synced"));
        } finally {
            LogFileWriter.getInstance().clearLogs();
        }
    }
}
