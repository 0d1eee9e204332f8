package com.galvonex.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.scan.ScanResult2;

import com.aldemex.melvenix.client.R;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.Host;
import com.melvenix.android.RecordingServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What the code scanner does with a scanned light-app link and with plain text. */
@RunWith(RobolectricTestRunner.class)
public class ScanResultsTest {

    /** Opens the scanner as the home screen's scan entry does and hands it a scanned code. */
    private static CameraFetureBizActivity scan(String text) {
        Host.prepare();
        // the device plays the scan beep (the app's raw beep sound)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CameraFetureBizActivity.startCodeScan(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        CameraFetureBizActivity scanner = Robolectric.buildActivity(CameraFetureBizActivity.class, intent).setup().get();
        scanner.onScanResult(new ScanResult2(text, "QR_CODE", System.currentTimeMillis()));
        shadowOf(Looper.getMainLooper()).idle();
        return scanner;
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void lightAppCodeOpensTheLightApp() {
        String code = "https://open.example.com/app?yzjfuntion=lightapp&lightappid=10151";
        CameraFetureBizActivity scanner = scan(code);
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(NewsWebViewActivity.class.getName(), next.getComponent().getClassName());
        XtMenu app = (XtMenu) next.getSerializableExtra("extra_xtmenu");
        assertEquals("10151", app.getAppid());
        assertEquals(code, app.getUrl());
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void portalAddressTextOnAnotherHostGetsNoPortalToken() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.at(server)) {
            // a PC login code of the app's own server whose query names the portal's address
            CameraFetureBizActivity scanner = scan(server.url() + "/qrlogin.do?next=login.portal.example/qrcode");
            server.await("qrlogin.do");
            Background.settle();
            Intent confirm = shadowOf(scanner).getNextStartedActivity();
            assertEquals(ScanActivity.class.getName(), confirm.getComponent().getClassName());
            ScanActivity screen = Robolectric.buildActivity(ScanActivity.class, confirm).setup().get();
            screen.findViewById(R.id.web_pager_submit).performClick();
            // a plain link whose query names the portal's login address
            scan(server.url() + "/page?next=login.mykingdee.com/qrcode");
            Background.settle();
            for (String request : server.requests) {
                assertFalse(request, request.contains("userName"));
            }
        }
    }

    @Test
    public void loginCodeTextOnAnotherHostOpensAsAWebPage() throws Exception {
        try (RecordingServer own = new RecordingServer(); Endpoints endpoints = Endpoints.at(own);
             RecordingServer other = new RecordingServer()) {
            // a plain link on another host whose path names the PC login page
            String link = other.url().replace("127.0.0.1", "localhost") + "/qrlogin.do?id=42";
            CameraFetureBizActivity scanner = scan(link);
            Background.settle();
            assertTrue(other.requests.toString(), other.requests.isEmpty());
            Intent next = shadowOf(scanner).getNextStartedActivity();
            assertEquals(NewsWebViewActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(link, next.getStringExtra("webviewUrl"));
        }
    }

    @Test
    public void profileCodeOfAColleagueOpensTheirProfile() {
        CameraFetureBizActivity scanner = scan("https://open.example.com/invite?yzjfuntion=profile&id=u-4711");
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(XTUserInfoFragmentNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u-4711", next.getStringExtra("userId"));
    }

    @Test
    public void plainTextIsShownAndCanBeCopied() {
        CameraFetureBizActivity scanner = scan("meeting room 4");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View shown = dialog.getWindow().getDecorView();
        assertTrue(findText(shown, "meeting room 4") != null);
        findText(shown, scanner.getString(R.string.longclick_menu_copy)).performClick();
        ClipboardManager clipboard = (ClipboardManager) scanner.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("meeting room 4", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
