package com.dornemex.eas.eclite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.aldemex.melvenix.client.R;
import com.melvenix.android.Background;
import com.melvenix.android.Host;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.data.prefs.UserPrefs;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The caller card that the manifest's PhoneReceiver floats over a call from a colleague. */
@RunWith(RobolectricTestRunner.class)
public class PhoneReceiverTest {

    /** The device's call state changes, and the system broadcasts it. */
    private static void callState(Application app, int state, String extraState, String number) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intent.putExtra(TelephonyManager.EXTRA_STATE, extraState);
        intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    @Test
    public void ringingFromAColleagueShowsTheCardUntilTheCallEnds() {
        Application app = Host.prepare();
        UserPrefs.setPhoneReceiverEnabled(true); // the user's call reminder setting, on
        ContentValues colleague = new ContentValues();
        colleague.put("personId", "p-1");
        colleague.put("name", "Ann Lee");
        colleague.put("defaultPhone", "13800000001");
        colleague.put("department", "Sales");
        colleague.put("status", 1);
        // as the address book's sync (PersonSyncManager) stores a colleague
        PersonCacheDao2.getInstance().bulkUpsert(Collections.singletonList(colleague), true, false, true);

        callState(app, TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, "13800000001");
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        assertEquals(1, windows.getViews().size());
        assertEquals("Ann Lee", ((TextView) windows.getViews().get(0).findViewById(R.id.tvTextToast_name)).getText().toString());
        assertEquals("Sales", ((TextView) windows.getViews().get(0).findViewById(R.id.tvTextToast_department)).getText().toString());

        callState(app, TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(windows.getViews().isEmpty());
    }
}
