package com.melvenix.android.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.data.StatusCategory;
import com.melvenix.android.domain.Status;
import com.melvenix.android.util.StatusUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The timeline's cache, through the provider that the manifest registers, as StatusUtil deletes a status from it. */
@RunWith(RobolectricTestRunner.class)
public class StatusDataHelperTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    private static Status status(String id) {
        Status status = new Status();
        status.id = id;
        return status;
    }

    @Test
    public void aDeletedStatusLeavesTheTimelineCacheAndTheOthersStay() throws Exception {
        String ip = MelvenixConfiguration.ip;
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.signedIn(server)) {
            MelvenixConfiguration.ip = AppConfig.apiHost; // the weibo-style packets' host
            StatusDataHelper timeline = new StatusDataHelper(RuntimeEnvironment.getApplication(), StatusCategory.publicTimeline);
            timeline.bulkInsert(List.of(status("s1"), status("s2")));
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            List<String> deleted = new ArrayList<>();
            // the timeline's delete, once the server has deleted the status
            StatusUtil.deleteStatus(screen, timeline.query("s1"), new StatusUtil.StatusItemDeleteListener() {
                @Override
                public void onDialogDeleteOK(Status s) {
                    deleted.add(s.id);
                }

                @Override
                public void onDialogDeleteFailed(Status s) {
                }
            }, null);
            Background.settle();
            server.await("statuses/destroy/s1.json");
            assertEquals(List.of("s1"), deleted);
            assertNull(timeline.query("s1"));
            assertNotNull(timeline.query("s2"));
        } finally {
            MelvenixConfiguration.ip = ip;
        }
    }
}
