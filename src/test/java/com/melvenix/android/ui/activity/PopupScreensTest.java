package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.Background;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.PushMessage;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.MediaUtils;

import com.galvonex.account.login.activity.LoginActivity;

import e.q.h.meeting.state.MeetingState;

import com.melvenix.android.util.FileEncryptAndDecrypt;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The dialog-like screens that other parts of the app open over the current one. */
@RunWith(RobolectricTestRunner.class)
public class PopupScreensTest {

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    static MeetingState state(final String title, final boolean active) {
        return new MeetingState() {
            @Override public boolean isMuted() { return false; }
            @Override public boolean isActive() { return active; }
            @Override public String getTitle() { return title; }
        };
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void fileShareDialogClosesWhenItsSharerGoesActive() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogActivity.class)
                .putExtra("share_file_person_id", "p-1");
        DialogActivity screen = Robolectric.buildActivity(DialogActivity.class, intent).setup().get();
        BusProvider.post(state("p-2", true));
        BusProvider.post(state("p-1", false));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        BusProvider.post(state("p-1", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void liveDialogShowsTheCallersTextsAndClosesOnItsButton() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveDialogctivity.class)
                .putExtra("KEY_TITLE", "Live over").putExtra("KEY_CONTENT", "The host ended it")
                .putExtra("KEY_CLICKBTNSTRING", "Got it");
        LiveDialogctivity screen = Robolectric.buildActivity(LiveDialogctivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        assertNotNull(find(root, "Live over"));
        assertNotNull(find(root, "The host ended it"));
        find(root, "Got it").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pushDialogListsThePushAndOpensHomeWithIt() {
        PushMessage pm = new PushMessage();
        pm.msgId = "m1";
        pm.groupId = "g1";
        pm.groupName = "Team news";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushDialogActivity.class)
                .putExtra("pushdialogbpmkey", pm);
        PushDialogActivity screen = Robolectric.buildActivity(PushDialogActivity.class, intent).setup().get();
        ListView list = screen.findViewById(com.melvenix.client.R.id.lv_pushdialog);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeMainFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("m1", ((PushMessage) next.getSerializableExtra("NOTIFICATION_BAIDU_PUSH_MESSAGE")).msgId);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void signReminderTellsWhatToSignAndGoesToCheckIn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobileSignReminderDialog.class)
                .putExtra("TIME_TO_SIGN", "isEndworkTime");
        MobileSignReminderDialog screen = Robolectric.buildActivity(MobileSignReminderDialog.class, intent).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(com.melvenix.client.R.string.mobileSign_endWork_hint),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomeMainFragmentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("MS", next.getStringExtra("NOTIFICATION_TARGET_TYPE"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void guideTurnsItsPagesAndLeadsToLogin() {
        FunctionWizardActivity screen = Robolectric.buildActivity(FunctionWizardActivity.class).setup().get();
        TextView title = screen.findViewById(com.melvenix.client.R.id.tv_guide_tips1);
        assertEquals(screen.getString(com.melvenix.client.R.string.guide_title_one), title.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3400));
        assertEquals(screen.getString(com.melvenix.client.R.string.guide_title_two), title.getText().toString());
        screen.findViewById(com.melvenix.client.R.id.login).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("JobNoLoginFragment", next.getStringExtra("extra_show_fagment"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void phoneBindHandsTheBindResultBackToItsCaller() {
        AppPrefs.setDebugVpnEnabled(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobileBindFrameActivity.class)
                .putExtra("MobileBindFromWhere", 2).putExtra("MobileBindPhoneNumber", "13800000000");
        MobileBindFrameActivity screen = Robolectric.buildActivity(MobileBindFrameActivity.class, intent).setup().get();
        screen.onActivityResult(108, android.app.Activity.RESULT_CANCELED, null);
        assertFalse(screen.isFinishing());
        Intent data = new Intent().putExtra("phone", "13800000000");
        screen.onActivityResult(108, android.app.Activity.RESULT_OK, data);
        assertTrue(screen.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("13800000000", shadowOf(screen).getResultIntent().getStringExtra("phone"));
    }

    @Test
    public void photoFilterReturnsTheTurnedImage() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 20, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        PhotoFilterActivity.launch(host, photo.getPath(), 7);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        PhotoFilterActivity screen = Robolectric.buildActivity(PhotoFilterActivity.class, intent).setup().get();
        screen.findViewById(com.melvenix.client.R.id.ib_turn_left).performClick();
        screen.findViewById(com.melvenix.client.R.id.img_save).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(0, result.getIntExtra("mdp", -1));
        assertEquals(-90, ((List<ImageUrl>) result.getSerializableExtra("sl")).get(0).getRotateDegree());
    }

    @Test
    public void videoPlayerPlaysADecryptedCopyOfAnEncryptedClip() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), "the video bytes".getBytes(StandardCharsets.UTF_8));
        FileEncryptAndDecrypt.encrypt(clip.getPath(), RuntimeEnvironment.getApplication().getPackageName());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class)
                .putExtra(PlayVideoActivity.PLAYVIDEO_SOURCE_KEY, clip.getPath());
        Robolectric.buildActivity(PlayVideoActivity.class, intent).setup();
        File copy = new File(clip.getParent(), "clipcopy.mp4");
        assertEquals("the video bytes", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void photoFilterTurnsTheImageShownAfterADelete() throws Exception {
        // a wide shot and a tall one; deleting the wide one shows the tall one, which a turn makes wide
        ArrayList<StatusAttachment> shots = new ArrayList<>();
        int[][] sizes = {{40, 20}, {10, 30}};
        for (int i = 0; i < sizes.length; i++) {
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "filter_shot" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                android.graphics.Bitmap.createBitmap(sizes[i][0], sizes[i][1], android.graphics.Bitmap.Config.ARGB_8888)
                        .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
            }
            ImageUrl shot = new ImageUrl(photo.getPath());
            shot.setThumbUrl(photo.getPath());
            shots.add(shot);
        }
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        MediaUtils.startPhotoFilter(host, shots, 2, 0);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        PhotoFilterActivity screen = Robolectric.buildActivity(PhotoFilterActivity.class, intent).setup().get();
        screen.findViewById(com.melvenix.client.R.id.img_delete).performClick();
        screen.findViewById(com.melvenix.client.R.id.ib_turn_left).performClick();
        android.graphics.Bitmap shown = ((android.graphics.drawable.BitmapDrawable) ((ImageView) screen
                .findViewById(com.melvenix.client.R.id.imgPicFilter)).getDrawable()).getBitmap();
        assertTrue(shown.getWidth() > shown.getHeight());
    }

    @Test
    public void videoPlayerKeepsAnEncryptedClipWithoutExtension() throws Exception {
        File clip = new File(Files.createTempDirectory("clips").toFile(), "clip_without_extension"); // no dot in the path
        Files.write(clip.toPath(), "the video bytes".getBytes(StandardCharsets.UTF_8));
        FileEncryptAndDecrypt.encrypt(clip.getPath(), RuntimeEnvironment.getApplication().getPackageName());
        byte[] stored = Files.readAllBytes(clip.toPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class)
                .putExtra(PlayVideoActivity.PLAYVIDEO_SOURCE_KEY, clip.getPath());
        PlayVideoActivity screen = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
        // leaving the screen destroys its surface, which removes the decrypted copy
        android.view.SurfaceView surface = screen.findViewById(com.melvenix.client.R.id.play_surfaceView);
        screen.surfaceDestroyed(surface.getHolder());
        assertArrayEquals(stored, Files.readAllBytes(clip.toPath()));
    }

    @Test
    public void videoRecorderRefusesToSwitchWithoutCameras() {
        MakeVideoActivity screen = Robolectric.buildActivity(MakeVideoActivity.class).setup().get();
        screen.findViewById(com.melvenix.client.R.id.change_camera).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("\u6ca1\u6709\u6444\u50cf\u5934", ShadowToast.getTextOfLatestToast());
    }
}
