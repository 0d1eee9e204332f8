package com.aldemex.melvenix.client.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.Background;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The WeChat entry screen hands a mini program's answer to the bridge by a local broadcast and closes. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void miniProgramAnswerReachesTheBridge() {
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get();
        Intent[] heard = new Intent[1];
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard[0] = intent;
            }
        }, new IntentFilter("com.galvonex.bridge.launchMiniprogram"));
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.errCode = 0;
        resp.extMsg = "{\"paid\":1}";
        // what the WeChat SDK calls back with
        activity.onResp(resp);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(heard[0]);
        assertTrue(heard[0].getBooleanExtra("isSuccess", false));
        assertEquals("{\"paid\":1}", heard[0].getStringExtra("launchMiniProgramResult"));
        assertTrue(activity.isFinishing());
    }
}
