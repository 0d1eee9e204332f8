package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.aldemex.mail.contact.ui.MailContactActivity;
import com.aldemex.melvenix.client.R;
import com.aldemex.ui.fragment.CalendarFragment;

import app.store.AppConfig;
import app.store.UserPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** app.bridge operations that store values, open apps and ask the user. */
@RunWith(RobolectricTestRunner.class)
public class BridgeOperationsTest {
    private FragmentActivity activity;
    private BridgeCalls bridge;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        bridge = new BridgeCalls(activity);
    }

    @Test
    public void getSubAppQueryReturnsAndClearsTheStoredQuery() throws Exception {
        String user = AppConfig.getInstance().getCust3gNo();
        UserPrefs.getInstance().putStringForUser(user, "get_sub_app_query", "a=1&b=2");
        bridge.call(activity, "getSubAppQuery", "{}");
        assertEquals("a=1&b=2", bridge.last().getJSONObject("data").getString("query"));
        assertEquals("", UserPrefs.getInstance().getStringForUser(user, "get_sub_app_query"));
    }

    @Test
    public void notifyScheduleToSyncOffStoresTheSwitch() throws Exception {
        bridge.call(activity, "notifyScheduleToSync", "{\"sync\":false}");
        assertEquals(1, activity.getSharedPreferences(CalendarFragment.PREFS_NAME, Context.MODE_PRIVATE).getInt("NumberValue", -1));
        assertEquals("true", bridge.last().getString("success"));
    }

    @Test
    public void saveContactOpensTheNewContactScreen() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        bridge.call(activity, "saveContact", "{\"type\":1,\"name\":\"Li Lei\",\"phone\":\"13800000000\",\"email\":\"li@example.com\"}");
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(MailContactActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getBooleanExtra("is_new_create", false));
        assertTrue(i.hasExtra("person_detail"));
    }

    @Test
    public void openNactiveAppOpensTheSchema() throws Exception {
        bridge.call(activity, "openNactiveApp", "{\"schema_andriod\":\"otherapp://open/page\"}");
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("otherapp://open/page", i.getDataString());
        assertEquals("true", bridge.last().getString("success"));
    }

    @Test
    public void accountReAuthenticationCancelClosesTheScreen() throws Exception {
        bridge.call(activity, "accountReAuthentication", "{\"title\":\"Expired\",\"content\":\"Sign in again\",\"okStr\":\"OK\",\"cancelStr\":\"Later\"}");
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Sign in again", ((TextView) d.findViewById(R.id.mydialog_content)).getText().toString());
        d.findViewById(R.id.mydialog_btn_left).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toastEvaluateWithoutParamsFails() throws Exception {
        bridge.call(activity, "toastEvaluate", null);
        assertEquals("false", bridge.last().getString("success"));
        assertEquals(activity.getString(R.string.js_bridge_2), bridge.last().getString("error"));
    }

    @Test
    public void saveImageForPhotoPutsTheImageInTheGallery() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        String png = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
        bridge.call(activity, "saveImageForPhoto", "{\"photoUrl\":\"" + png + "\"}");
        assertEquals("true", bridge.last().getString("success"));
        java.io.File camera = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera");
        String[] saved = camera.list();
        assertTrue(saved != null && saved.length == 1 && saved[0].endsWith(".png.jpg"));
    }
}
