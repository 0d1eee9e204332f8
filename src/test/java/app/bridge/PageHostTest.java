package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldemex.melvenix.client.R;
import com.aldemex.ui.fragment.CalendarFragment;
import com.melvenix.android.Background;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Operations that act on the light-app screen itself: its title bar, menu, back key, window and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class PageHostTest {
    private LightAppPage page;

    @Before
    public void setUp() throws Exception {
        page = LightAppPage.open();
    }

    /** Waits for the background work that the test started (requests, tasks, image loads), then closes its pages. */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
        LightAppPage.closeAll();
    }

    @Test
    public void titleBarFollowsThePage() throws Exception {
        page.call("setWebViewTitle", "{\"title\":\"Leave form\"}");
        assertEquals("Leave form", page.activity.getTitleBar().getTopTitleView().getText().toString());
    }

    @Test
    public void createPopMenuItemAnswersItsCallbackId() throws Exception {
        assertEquals(null, page.call("createPop", "{\"items\":[{\"text\":\"Edit\",\"callBackId\":\"cb-edit\"}]}"));
        page.activity.getTitleBar().getPopUpBtn().performClick();
        ListView list = page.activity.getTitleBar().getPopUpWindow().getListView();
        list.performItemClick(list.getChildAt(0), 0, 0);
        page.await(() -> page.answer() != null);
        assertEquals("cb-edit", page.last().getJSONObject("data").getString("callBackId"));
    }

    @Test
    public void defbackAnswersTheTitleBarBackOnce() throws Exception {
        page.call("defback", "{\"repeat\":false}");
        page.activity.getTitleBar().getTopLeftBtn().performClick();
        page.await(() -> page.answer() != null);
        assertEquals("true", page.last().getString("success"));
        assertFalse(page.activity.isFinishing());
        page.activity.getTitleBar().getTopLeftBtn().performClick();
        assertTrue(page.activity.isFinishing());
    }

    /** A volume key pressed while the page holds the back key is not the back key: the page gets no answer. */
    @Test
    public void defbackIsNotAnsweredByTheVolumeKey() throws Exception {
        page.call("defback", "{\"repeat\":false}");
        String before = page.answer();
        page.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.answer() == before);
        page.activity.getTitleBar().getTopLeftBtn().performClick();
        page.await(() -> page.answer() != before);
        assertEquals("true", page.last().getString("success"));
        assertFalse(page.activity.isFinishing());
    }

    @Test
    public void closeFinishesTheScreen() throws Exception {
        page.call("closeWebView", null);
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void windowOperations() throws Exception {
        page.call("rotateUI", "{\"orientation\":\"landscape\"}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.activity.getRequestedOrientation());
        page.call("keepScreenOn", "{\"turnOn\":true}");
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals("false", new JSONObject(page.call("keepScreenOn", "{}").replaceAll("^[^{]*|\\)$", "")).getString("success"));
    }

    @Test
    public void showLoadingShowsAndHidesTheDialog() throws Exception {
        page.call("showLoading", "{\"show\":true,\"title\":\"Uploading\",\"isCancelable\":true}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        page.call("showLoading", "{\"show\":false}");
        assertFalse(dialog.isShowing());
        assertEquals("true", page.last().getJSONObject("data").getString("onFlashPopDismiss"));
    }

    @Test
    public void accountReAuthenticationCancelClosesTheScreen() throws Exception {
        page.call("accountReAuthentication", "{\"title\":\"Expired\",\"content\":\"Sign in again\",\"okStr\":\"OK\",\"cancelStr\":\"Later\"}");
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Sign in again", ((TextView) d.findViewById(R.id.mydialog_content)).getText().toString());
        d.findViewById(R.id.mydialog_btn_left).performClick();
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void dateTimePickerAnswersThePickedTime() throws Exception {
        page.call("dateTimePicker", "{\"select\":\"2026-03-09 14:25\",\"yearRangeStart\":2025,\"yearRangeEnd\":2027,\"minuteStep\":5}");
        Dialog d = ShadowDialog.getLatestDialog();
        ArrayList<View> ok = new ArrayList<>();
        d.getWindow().getDecorView().findViewsWithText(ok, page.activity.getString(android.R.string.ok), View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        page.await(() -> page.answer() != null);
        assertEquals("2026-03-09 14:25", page.last().getJSONObject("data").getString("dateTime"));
    }

    /** toastEvaluate and statistical take their input and tell the page they are done. */
    @Test
    public void authCodeAndStatisticalAnswer() throws Exception {
        assertEquals("true", new JSONObject(strip(page.call("toastEvaluate", "{\"code\":\"c-1\",\"appId\":\"10109\"}"))).getString("success"));
        assertEquals("false", new JSONObject(strip(page.call("toastEvaluate", null))).getString("success"));
        assertEquals("true", new JSONObject(strip(page.call("statistical", "{\"eventId\":\"open_app\",\"events\":{\"from\":\"page\"}}"))).getString("success"));
        assertEquals("false", new JSONObject(strip(page.call("statistical", "{}"))).getString("success"));
    }

    @Test
    public void scheduleSyncSwitchIsStored() throws Exception {
        page.call("notifyScheduleToSync", "{\"sync\":false}");
        assertEquals(1, page.activity.getSharedPreferences(CalendarFragment.PREFS_NAME, Context.MODE_PRIVATE).getInt("NumberValue", -1));
        assertEquals("true", page.only().getString("success"));
    }

    @Test
    public void toastShowsTheMessage() throws Exception {
        page.api("ui.toast", "{\"message\":\"Saved\"}");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    /** setCallBackData is what the screen hands back to its caller when it closes; a failed band join closes it. */
    @Test
    public void callbackDataReturnsToTheCaller() throws Exception {
        page.call("setCallBackData", "{\"callBackData\":\"order-42\"}");
        page.call("joinBandCallback", "{\"success\":false,\"error\":\"x\",\"errorCode\":1}");
        assertTrue(page.activity.isFinishing());
        assertEquals("order-42", shadowOf(page.activity).getResultIntent().getStringExtra("extra_light_app_call_back"));
    }

    private static String strip(String answer) {
        assertNotNull("no answer", answer);
        return answer.substring(answer.indexOf('{'), answer.length() - 1);
    }
}
