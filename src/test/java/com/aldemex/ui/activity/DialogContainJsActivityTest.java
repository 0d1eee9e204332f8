package com.aldemex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.aldemex.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.SimpleWebView;
import com.melvenix.android.Background;
import com.melvenix.android.Host;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The wish dialog (AldemexWishDialogFragment) in the dialog screen that DialogContainJsActivity.launch opens. */
@RunWith(RobolectricTestRunner.class)
public class DialogContainJsActivityTest {

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void wishDialogShowsThePageAndItsCloseEndsTheDialog() {
        Host.prepare();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DialogContainJsActivity.launch(caller, "http://127.0.0.1:9/wish.html");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        DialogContainJsActivity dialog = Robolectric.buildActivity(DialogContainJsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SimpleWebView web = dialog.findViewById(R.id.wv_h5_dialog);
        assertEquals("http://127.0.0.1:9/wish.html", shadowOf((WebView) web.getWebView()).getLastLoadedUrl());
        // the page takes 85.2% of the screen's width
        assertEquals((int) (dialog.getResources().getDisplayMetrics().widthPixels * 0.852), web.getLayoutParams().width);
        dialog.findViewById(R.id.tv_close_ad).performClick();
        assertTrue(dialog.isFinishing());
    }
}
