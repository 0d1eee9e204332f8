package com.galvonex.checkin.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.aldemex.melvenix.client.R;
import com.aldemex.checkin.model.SignInPersistenceModelVV;
import com.galvonex.checkin.activity.MobileSignAndUploadPictureActivity;
import com.galvonex.checkin.data.database.CheckinSignData;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.Host;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.util.ActivityIntentTools;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The check-in home page's state button, bound by CheckinStateBtnCtrl, shows the locating state and the clock;
 * the photo sign screen that the page opens reports the server's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckinLayoutsTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10); // requests run on the network pool
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void homePageStateButtonShowsLocatingAndTheTime() {
        Host.prepare();
        SimpleDateFormat clock = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String before = clock.format(new Date());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityIntentTools.openCheckInEntry(caller, null);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ActivityController<CheckinHomePageActivity> page = Robolectric.buildActivity(CheckinHomePageActivity.class, intent).setup();
        CheckinHomePageActivity home = page.get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView state = home.findViewById(R.id.rl_checkin).findViewById(R.id.tv_checkin_state);
        assertEquals(home.getString(R.string.checkin_homepage_location), state.getText().toString());
        TextView time = home.findViewById(R.id.rl_checkin).findViewById(R.id.tv_checkin_time);
        String shown = time.getText().toString();
        assertTrue(shown, shown.equals(before) || shown.equals(clock.format(new Date())));
        page.pause().stop().destroy(); // the clock ticks until the page closes
    }

    /** A photo sign that the server refuses is reported as failed: the screen stays and no record is kept as signed. */
    @Test
    public void aPhotoSignThatTheServerRefusesIsNotTakenAsSigned() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.signedIn(server)) {
            server.answer("/sign/signPhoto", "{\"success\":false,\"errorCode\":500,\"errorMessage\":\"Outside the hours\",\"data\":"
                    + "{\"recordId\":\"r-quay-7\",\"clockInType\":5,\"feature\":\"Quay 7\",\"time\":" + System.currentTimeMillis() + "}}");
            Activity home = Robolectric.buildActivity(Activity.class).setup().get();
            // a photo taken here that an earlier try already uploaded
            File taken = new File(home.getCacheDir(), "quay7.jpg");
            Files.write(taken.toPath(), new byte[]{1, 2, 3});
            StatusAttachment photo = new StatusAttachment();
            photo.setOriginalUrl(taken.getPath());
            photo.setThumbUrl(taken.getPath());
            photo.setFileId("f-quay-7");
            ArrayList<StatusAttachment> photos = new ArrayList<>();
            photos.add(photo);
            MobileSignAndUploadPictureActivity.launch(home, photos, "c-1", 62);
            MobileSignAndUploadPictureActivity screen = Robolectric.buildActivity(MobileSignAndUploadPictureActivity.class,
                    shadowOf(home).getNextStartedActivity()).setup().get();
            ((EditText) screen.findViewById(R.id.et_mobilesign_takepicture)).setText("Quay 7");
            screen.findViewById(R.id.btn_right).performClick();
            server.await("/sign/signPhoto");
            String failed = screen.getString(R.string.checkin_pic_upload_failed);
            await(() -> ShadowToast.showedToast(failed));
            assertTrue(ShadowToast.showedToast(failed));
            assertFalse(screen.isFinishing());
            for (CheckinSignData kept : new SignInPersistenceModelVV(screen).getSignList()) {
                assertFalse("r-quay-7".equals(kept.recordId));
            }
        }
    }
}
