package com.galvonex.update.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.melvenix.android.Background;
import e.k.a.ipc.RemoteManager;
import e.k.a.ipc.TaskListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The manifest's download receiver relays the update download's reports to the task's listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadReceiverTest {

    private final List<String> heard = new ArrayList<>();

    private void report(String task, int type, int status, long progress, long total) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent().setClass(app, DownloadReceiver.class).putExtra("message", task)
                .putExtra("type", type).putExtra("status", status).putExtra("progress", progress).putExtra("total", total));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void progressThenFinalStatusThenNothing() {
        RemoteManager.getInstance().setTaskId("apk").registerCallback(new TaskListener() {
            @Override public void onStatus(String id, int status, int type) { heard.add(id + " status " + status); }
            @Override public void onProgress(String id, int progress, int type, long done, long total) {
                heard.add(id + " " + progress + "% " + done + "/" + total);
            }
        });
        report("apk", 2, 40, 40L, 100L);
        report("other", 2, 50, 50L, 100L);
        report("apk", 1, 1, 0L, 0L);
        report("apk", 2, 90, 90L, 100L);
        assertEquals("[apk 40% 40/100, apk status 1]", heard.toString());
    }
}
