package com.melvenix.android.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.melvenix.android.data.StatusCategory;
import com.melvenix.android.domain.Status;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The timeline's cache, through the provider that the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class StatusDataHelperTest {

    @Test
    public void deleteMoreKeepsTheNewestRowsOfItsCategoryOnly() {
        Application app = RuntimeEnvironment.getApplication();
        StatusDataHelper timeline = new StatusDataHelper(app, StatusCategory.publicTimeline);
        StatusDataHelper other = new StatusDataHelper(app, "other");
        List<Status> statuses = new ArrayList<>();
        for (String id : new String[]{"s1", "s2", "s3"}) {
            Status status = new Status();
            status.id = id;
            statuses.add(status);
        }
        timeline.bulkInsert(statuses);
        Status kept = new Status();
        kept.id = "o1";
        other.bulkInsert(List.of(kept));
        assertEquals(1, timeline.deleteMore(2));
        assertNull(timeline.query("s1"));
        assertNotNull(timeline.query("s2"));
        assertNotNull(timeline.query("s3"));
        assertNotNull(other.query("o1"));
    }
}
