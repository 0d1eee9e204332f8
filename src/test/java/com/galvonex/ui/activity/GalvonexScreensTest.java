package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldemex.bean.EvaluateTemplateBean;
import com.google.gson.Gson;

import com.aldemex.melvenix.client.R;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.RecordingServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Screens of com.galvonex.ui.activity that run without a title bar, each doing its job from its own controls. */
@RunWith(RobolectricTestRunner.class)
public class GalvonexScreensTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void evaluateDialogShowsTheLabelsOfTheChosenScore() {
        EvaluateTemplateBean template = new Gson().fromJson("{\"data\":{\"dimensions\":[{\"labels\":["
                + "{\"labelName\":\"Slow\",\"scoreValue\":\"2\",\"scoreRemark\":\"Poor\"},"
                + "{\"labelName\":\"Clear\",\"scoreValue\":\"4\",\"scoreRemark\":\"Good\"},"
                + "{\"labelName\":\"Quick\",\"scoreValue\":\"4\",\"scoreRemark\":\"Good\"}]}]}}", EvaluateTemplateBean.class);
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        EvaluateDialogActivity.launch(app, "tpl-1", "app-9", template);
        Intent started = shadowOf(app).getNextStartedActivity();
        EvaluateDialogActivity screen = Robolectric.buildActivity(EvaluateDialogActivity.class, started).setup().get();
        screen.onEvaluateClick(screen.findViewById(R.id.iv_star_four));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_select_evaluate).getVisibility());
        assertEquals("Good", ((TextView) screen.findViewById(R.id.tv_score_remark)).getText().toString());
        assertEquals("Clear", ((Button) screen.findViewById(R.id.btn_label_one)).getText().toString());
        assertEquals("Quick", ((Button) screen.findViewById(R.id.btn_label_two)).getText().toString());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.btn_label_three).getVisibility());
        // Without an app id nothing opens.
        EvaluateDialogActivity.launch(app, "tpl-1", "", template);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void desktopLoginStatusListsTheDevicesAndClosesFromItsCloseButton() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints ignored = Endpoints.signedIn(server)) {
            server.answer("hasDesktopLogin", "{\"success\":true,\"data\":{\"devices\":[{\"id\":\"d1\",\"clientName\":\"Desktop\",\"deviceName\":\"Office PC\"}]}}");
            DesktopLoginStatusActivity screen = Robolectric.buildActivity(DesktopLoginStatusActivity.class).setup().get();
            RecyclerView devices = screen.findViewById(R.id.recycler_view);
            for (int i = 0; i < 500 && devices.getAdapter().getItemCount() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10); // the list is answered on the network's thread
            }
            assertEquals(1, devices.getAdapter().getItemCount());
            screen.findViewById(R.id.tv_close).performClick();
            assertTrue(screen.isFinishing());
        }
    }
}
