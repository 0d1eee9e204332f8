package com.nordetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.melvenix.android.Background;
import com.nordetro.ocr.OcrCallback;
import com.nordetro.ocr.OcrResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The OCR camera that ExCardManager.start opens: the album button opens the picker, done hands back the results. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExCameraActivityTest {

    private final List<String> heard = new ArrayList<>();

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void albumOpensThePickerAndDoneHandsBackTheResults() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ExCardManager.getInstance().start(caller, "http://ocr.invalid/recognize", new OcrCallback() {
            @Override public void onCameraDenied() { heard.add("denied"); }
            @Override public void onAccept(List<OcrResult> results) { heard.add("accept " + results.size()); }
        });
        Intent sent = shadowOf(caller).getNextStartedActivity();
        ExCameraActivity camera = Robolectric.buildActivity(ExCameraActivity.class, sent).setup().get();

        camera.findViewById(R.id.bt_photo).performClick();
        assertEquals("com.nordetro.imagepicker.ui.ImageGridActivity",
                shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
        camera.findViewById(R.id.bt_complete).performClick();
        assertEquals("[accept 0]", heard.toString());
        assertTrue(camera.isFinishing());
    }
}
