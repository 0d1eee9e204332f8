package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aldemex.melvenix.client.R;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.RecordingServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The to-do screen: the list that the server sends is stored, listed, and a to-do is done. */
@RunWith(RobolectricTestRunner.class)
public class TodoActivityTest {

    static final String LIST = "{\"success\":true,\"undoCount\":1,\"itemstotal\":1,\"items\":[{\"todoId\":\"t1\",\"fromType\":\"task\","
            + "\"fromId\":\"k1\",\"title\":\"Budget\",\"content\":\"Send the budget\",\"createDate\":\"Thu Jan 01 10:00:00.000 GMT 2026\","
            + "\"fromUser\":{\"id\":\"u2\",\"name\":\"Ann\"},\"action\":[{\"actId\":\"a1\",\"title\":\"Done\"}]}]}";

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void aStoredTodoIsListedAndDone() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.signedIn(server)) {
            server.answer("/todo/list.json", LIST).answer("/todo/update-status/t1.json", "{\"success\":true}");
            TodoActivity todos = Robolectric.buildActivity(TodoActivity.class).setup().get();
            ListView list = todos.findViewById(com.aldemex.vvsdk.R.id.listView);
            // stored by the list's answer and listed by the fragment's loader: the header, the to-do, the footer
            await(() -> list.getAdapter().getCount() > 2);
            assertEquals(String.valueOf(server.requests), 3, list.getAdapter().getCount());
            View row = list.getChildAt(1);
            assertEquals("Budget", ((TextView) row.findViewById(R.id.work_title)).getText().toString());
            // its one action (done) sits in the row's third slot
            ((ViewGroup) row.findViewById(R.id.view_3)).getChildAt(0).performClick();
            String done = server.await("/todo/update-status/t1.json");
            assertTrue(done, done.contains("actId=a1"));
            await(() -> list.getAdapter().getCount() == 2);
            assertEquals(2, list.getAdapter().getCount());
        }
    }
}
