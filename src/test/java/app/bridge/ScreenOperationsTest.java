package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.aldemex.mail.contact.ui.MailContactActivity;
import com.aldemex.ui.activity.CalendarDetailsActivity;
import com.aldemex.ui.activity.DownloadAttachmentActivity;
import com.aldemex.ui.activity.NewEventActivity;
import com.aldemex.ui.activity.FaceCollectActivity;
import com.melvenix.android.ui.activity.MultiImageChooseActivity;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.aldemex.ui.activity.AppManagementActivity;
import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.galvonex.ui.activity.SelectLocationActivityV2;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RequestCodes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Bridge operations that open a screen for the page. */
@RunWith(RobolectricTestRunner.class)
public class ScreenOperationsTest {
    private FragmentActivity activity;
    private BridgeCalls bridge;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        bridge = new BridgeCalls(activity);
    }

    private Intent started() {
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen started", i);
        return i;
    }

    @Test
    public void showAppView() throws Exception {
        bridge.call(activity, "showAppView", "{}");
        ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AppManagementActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(101, r.requestCode);
        assertEquals("true", bridge.last().getString("success"));
    }

    @Test
    public void toPersonalContact() throws Exception {
        bridge.call(activity, "toPersonalContact", "{}");
        assertEquals(MailContactActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void emailToSchedule() throws Exception {
        bridge.call(activity, "emailToSchedule", "{\"title\":\"Weekly review\",\"id\":\"m1\"}");
        Intent i = started();
        assertEquals(NewEventActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("Weekly review", i.getStringExtra("subject"));
    }

    @Test
    public void toScheduleDetail() throws Exception {
        bridge.call(activity, "toSchedule", "{\"type\":\"detail\",\"id\":\"ev-9\"}");
        Intent i = started();
        assertEquals(CalendarDetailsActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("ev-9", i.getStringExtra("mid"));
    }

    @Test
    public void sendSMS() throws Exception {
        bridge.call(activity, "sendSMS", "{\"body\":\"hello\",\"recipients\":[\"13800000000\",\"13900000000\"]}");
        Intent i = started();
        assertEquals(Intent.ACTION_SENDTO, i.getAction());
        assertEquals("smsto:13800000000;13900000000;", i.getData().toString().replace("%3B", ";"));
        assertEquals("hello", i.getStringExtra("sms_body"));
        assertEquals("true", bridge.last().getString("success"));
    }

    @Test
    public void scanAttachment() throws Exception {
        bridge.call(activity, "scanAttachment", "{\"name\":\"a.pdf\",\"fileUrl\":\"https://127.0.0.1/a.pdf\",\"size\":12,\"ext\":\"PDF\",\"openVpn\":1}");
        Intent i = started();
        assertEquals(DownloadAttachmentActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("https://127.0.0.1/a.pdf", i.getStringExtra("attachmentUrl"));
        assertEquals("pdf", i.getStringExtra("ext"));
        assertEquals(12L, i.getLongExtra("fileSize", 0));
        assertEquals(true, i.getBooleanExtra("openVpn", false));
    }

    @Test
    public void gotoWebview() throws Exception {
        bridge.call(activity, "gotoWebview", "{\"webUrl\":\"https://127.0.0.1/x\"}");
        Intent i = started();
        assertEquals(NewsWebViewActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("https://127.0.0.1/x", i.getStringExtra("webviewUrl"));
        assertEquals("true", bridge.last().getString("success"));
    }

    @Test
    public void getCurrentPositionOpensTheLocationPicker() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        bridge.call(activity, "getCurrentPosition", "{}");
        ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectLocationActivityV2.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(RequestCodes.SELECT_LOCATION, r.requestCode);
        assertEquals(true, r.intent.getBooleanExtra("allow_full_map", false));
    }

    @Test
    public void callServiceWithOnlyAPhoneDialsIt() throws Exception {
        bridge.call(activity, "callService", "{\"phone\":\"4008001234\"}");
        Intent i = started();
        assertEquals(Intent.ACTION_DIAL, i.getAction());
        assertEquals("tel:4008001234", i.getDataString());
    }

    @Test
    public void fileSelectorOpensTheImageChooser() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        bridge.call(activity, "fileSelector", "{\"count\":4}");
        ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MultiImageChooseActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(4, r.intent.getIntExtra("max", 0));
        assertEquals(RequestCodes.CHOOSE_IMAGES, r.requestCode);
    }

    @Test
    public void faceRecognitionOpensFaceCollection() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        bridge.call(activity, "faceRecognition", "{\"type\":\"side\",\"compress\":false}");
        ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FaceCollectActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals("side", r.intent.getBundleExtra("bundle").getString("type"));
        assertEquals(false, r.intent.getBundleExtra("bundle").getBoolean("compress", true));
        assertEquals(100, r.requestCode);
    }

    @Test
    public void selectFileOpensMyFilesInSelectMode() throws Exception {
        bridge.call(activity, "selectFile", "{\"pLink\":true,\"type\":\"2\"}");
        ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MyFileActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(true, r.intent.getBooleanExtra("pLink", false));
        assertEquals("2", r.intent.getStringExtra("type"));
        assertEquals(true, r.intent.getBooleanExtra("selectFileMode", false));
        assertEquals(RequestCodes.SELECT_FILE, r.requestCode);
    }

    @Test
    public void chooseImageFromPhotosOpensMultiChooser() throws Exception {
        bridge.call(activity, "chooseImage", "{\"type\":\"photo\",\"isMulti\":true,\"maxSelectCount\":3,\"showOrigin\":false}");
        ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MultiImageChooseActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(3, r.intent.getIntExtra("max", 0));
        assertEquals(false, r.intent.getBooleanExtra("extra_show_origin_choose", true));
        assertEquals(RequestCodes.MULTI_IMAGE_CHOOSE, r.requestCode);
    }

    @Test
    public void createChatOpensTheGroupContactSelector() throws Exception {
        bridge.call(activity, "createChat", "{}");
        Intent i = started();
        assertEquals(com.galvonex.contact.personselected.PersonContactsSelectActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(true, i.getBooleanExtra("is_from_create_groupchat", false));
        assertEquals("create", i.getStringExtra("grouplist"));
    }
}
