package com.galvonex.todonoticenew;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aldemex.melvenix.client.R;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.RecordingServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The to-do notices of one app (TodoNoticeFragment) in the screen that the page's todoList operation opens. */
@RunWith(RobolectricTestRunner.class)
public class TodoNoticeFragmentTest {

    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void appsNoticesAreAskedForAndListed() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            long now = System.currentTimeMillis();
            server.answer("listByTodoType", "{\"success\":true,\"data\":{\"more\":0,\"list\":[{\"todosourceid\":\"t-1\",\"createdate\":\"" + now + "\","
                    + "\"appid\":\"app-9\",\"title\":\"Leave request\",\"content\":\"Approve Sam's leave\",\"todoType\":1}]}}");
            // as TodoNoticeOpener opens it
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TodoNoticeActivity.class).putExtra("go_to_appid", "app-9");
            TodoNoticeActivity screen = Robolectric.buildActivity(TodoNoticeActivity.class, intent).setup().get();
            assertTrue(server.await("listByTodoType").contains("\"appId\":\"app-9\""));
            ListView list = screen.findViewById(R.id.listView);
            boolean listed = false;
            for (int i = 0; i < 500 && !listed; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
                for (int row = list.getHeaderViewsCount(); row < list.getAdapter().getCount() - list.getFooterViewsCount(); row++) {
                    // a notice of today shows its time of day
                    View shown = list.getAdapter().getView(row, null, list);
                    listed |= shows(shown, "Leave request") && shows(shown, new SimpleDateFormat("HH:mm", Locale.US).format(new Date(now)));
                }
            }
            assertTrue(listed);
        }
    }
}
