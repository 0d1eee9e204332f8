package com.dornemex.xuntong.lightapp.runtime.sa.operation.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BridgeHarnessB;
import com.melvenix.android.util.LocalFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** Writer t1b: the "video.*" operations reached through JsBridgeManager's namespaced registry. */
@RunWith(RobolectricTestRunner.class)
public class VideoOperationsBTest {
    private Activity activity;
    private BridgeHarnessB page;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        page = new BridgeHarnessB(activity);
    }

    private static File localFile(String name) throws Exception {
        File f = new File(LocalFileUtils.localFilePath + name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        return f;
    }

    @Test
    public void playOpensPlayerForLocalVideo() throws Exception {
        File f = localFile("clip-play.mp4");
        String r = page.api("video.play", "{\"localId\":\"clip-play.mp4\"}", null);
        assertTrue(r, r.contains("\"success\":\"true\""));
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertNotNull(i);
        assertTrue(i.getComponent().getClassName().endsWith(".CompleteVideoActivity"));
        assertEquals(f.getPath(), i.getStringExtra("intent_the_path_of_video"));
    }

    @Test
    public void selectOpensChooserCappedAtNine() {
        page.api("video.select", "{\"maxCount\":20,\"maxDuration\":30}", null);
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue(sent.intent.getComponent().getClassName().endsWith(".MultiImageChooseActivity"));
        assertEquals(9, sent.intent.getIntExtra("max", 0));
        assertEquals(30, sent.intent.getIntExtra("extra_video_max_duration", 0));
        page.results.dispatchActivityResult(sent.requestCode, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.last(), page.last().contains("\"success\":\"false\""));
    }

    @Test
    public void startRecordReportsMissingCameraPermission() {
        page.api("video.startRecord", "{}", null);
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(sent);
        page.results.dispatchActivityResult(sent.requestCode, Activity.RESULT_CANCELED, new Intent().putExtra("error_code", "no_permission"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.last(), page.last().contains("\"errorCode\":\"100\""));
    }

    @Test
    public void downloadAnswersCachedVideo() throws Exception {
        localFile("srv-77");
        String r = page.api("video.download", "{\"serverId\":\"srv-77\"}", null);
        assertTrue(r, r.contains("\"localId\":\"srv-77\"") && r.contains("\"size\":4") && r.contains("\"success\":\"true\""));
    }

    @Test
    public void uploadOfMissingFileIs404() {
        String r = page.api("video.upload", "{\"localId\":\"no-such-clip.mp4\"}", null);
        assertTrue(r, r.contains("\"errorCode\":\"404\""));
    }
}
