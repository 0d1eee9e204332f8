package com.galvonex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aldemex.bean.EvaluateTemplateBean;
import com.google.gson.Gson;

import com.aldemex.melvenix.client.R;
import com.melvenix.android.Background;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Screens of com.galvonex.ui.activity that run without a title bar. */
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
}
