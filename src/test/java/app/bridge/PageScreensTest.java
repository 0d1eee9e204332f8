package app.bridge;

import static app.bridge.LightAppPage.assertScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aldemex.mail.contact.ui.MailContactActivity;
import com.aldemex.ui.activity.AppManagementActivity;
import com.aldemex.ui.activity.CalendarDetailsActivity;
import com.aldemex.ui.activity.DownloadAttachmentActivity;
import com.aldemex.ui.activity.NewEventActivity;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RequestCodes;
import com.galvonex.checkin.activity.MobileCheckInFeedbackActivity;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.contact.role.activitys.RoleGroupsMainActivity;
import com.galvonex.checkin.domain.KDLocation;
import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.ui.activity.ChatAppSortActivity;
import com.galvonex.ui.activity.SelectLocationActivityV2;
import com.melvenix.android.Background;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.domain.SynPerson;
import com.melvenix.android.ui.activity.MultiImageChooseActivity;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.activity.SetCalendarActivity;
import com.melvenix.android.ui.activity.SwitchCompanyActivity;
import com.melvenix.client.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/** Operations that open a screen for the page, and the pickers whose result comes back to the page. */
@RunWith(RobolectricTestRunner.class)
public class PageScreensTest {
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
    public void scheduleAndContactScreens() throws Exception {
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        page.call("saveContact", "{\"type\":1,\"name\":\"Li Lei\",\"phone\":\"13800000000\",\"email\":\"li@example.com\"}");
        Intent i = page.started();
        assertScreen(i, MailContactActivity.class);
        assertTrue(i.getBooleanExtra("is_new_create", false));
        page.call("saveContact", "{\"type\":2,\"name\":\"Li Lei\",\"phone\":\"13800000000\"}");
        assertEquals("true", page.only().getString("success"));
        page.call("emailToSchedule", "{\"title\":\"Weekly review\",\"id\":\"m1\"}");
        i = page.started();
        assertScreen(i, NewEventActivity.class);
        assertEquals("Weekly review", i.getStringExtra("subject"));
        page.call("toSchedule", "{\"type\":\"detail\",\"id\":\"ev-9\"}");
        i = page.started();
        assertScreen(i, CalendarDetailsActivity.class);
        assertEquals("ev-9", i.getStringExtra("mid"));
        page.call("toPersonalContact", "{}");
        assertScreen(page.started(), MailContactActivity.class);
    }

    @Test
    public void outsideAppsAndPages() throws Exception {
        page.call("sendSMS", "{\"body\":\"hello\",\"recipients\":[\"13800000000\",\"13900000000\"]}");
        assertEquals("true", page.only().getString("success"));
        Intent i = page.started();
        assertEquals(Intent.ACTION_SENDTO, i.getAction());
        assertEquals("hello", i.getStringExtra("sms_body"));
        page.call("callService", "{\"phone\":\"4008001234\"}");
        assertEquals("tel:4008001234", page.started().getDataString());
        page.call("openNactiveApp", "{\"schema_andriod\":\"otherapp://open/page\"}");
        assertEquals("true", page.only().getString("success"));
        assertEquals("otherapp://open/page", page.started().getDataString());
        page.call("gotoWebview", "{\"webUrl\":\"https://light.test/x\"}");
        i = page.started();
        assertScreen(i, NewsWebViewActivity.class);
        assertEquals("https://light.test/x", i.getStringExtra("webviewUrl"));
        page.call("localFunction", "{\"name\":\"openExtBrowser\",\"param\":{\"url\":\"https://light.test/help\"}}");
        assertEquals("true", page.only().getString("success"));
        assertEquals("https://light.test/help", page.started().getDataString());
    }

    /** A message with a body and no recipients: the compose screen opens with none filled in. */
    @Test
    public void smsWithoutRecipients() throws Exception {
        page.call("sendSMS", "{\"body\":\"hello\"}");
        assertEquals("true", page.only().getString("success"));
        Intent i = page.started();
        assertEquals("smsto:", i.getDataString());
        assertEquals("hello", i.getStringExtra("sms_body"));
    }

    /** An installed app with no launcher screen: the page is told it can't be opened, and the app goes on. */
    @Test
    public void openAppWithoutLauncherScreen() throws Exception {
        android.content.pm.PackageInfo tool = new android.content.pm.PackageInfo();
        tool.packageName = "com.other.tool";
        tool.applicationInfo = new android.content.pm.ApplicationInfo();
        tool.applicationInfo.packageName = "com.other.tool";
        shadowOf(page.activity.getPackageManager()).installPackage(tool);
        page.call("openNactiveApp", "{\"package\":\"com.other.tool\"}");
        assertEquals("false", page.only().getString("success"));
    }

    @Test
    public void filesAndAttachments() throws Exception {
        page.call("showFile", "{\"fileId\":\"f1\",\"fileName\":\"plan.docx\",\"fileExt\":\"docx\",\"fileSize\":2048}");
        ShadowActivity.IntentForResult r = page.startedForResult();
        assertScreen(r.intent, FilePreviewActivity.class);
        assertEquals(RequestCodes.FILE_PREVIEW, r.requestCode);
        page.call("scanAttachment", "{\"name\":\"a.pdf\",\"fileUrl\":\"https://light.test/a.pdf\",\"size\":12,\"ext\":\"PDF\",\"openVpn\":1}");
        assertEquals("true", page.only().getString("success"));
        Intent i = page.started();
        assertScreen(i, DownloadAttachmentActivity.class);
        assertEquals("pdf", i.getStringExtra("ext"));
        page.call("selectFile", "{\"pLink\":true,\"type\":\"2\"}");
        r = page.startedForResult();
        assertScreen(r.intent, MyFileActivity.class);
        assertTrue(r.intent.getBooleanExtra("selectFileMode", false));
    }

    /** shareFile opens the forward picker with the first file as a file message; without files it fails at once. */
    @Test
    public void shareFileOpensTheForwardPicker() throws Exception {
        page.call("shareFile", "{\"filesList\":[{\"fileId\":\"f-1\",\"fileName\":\"plan.pdf\",\"fileExt\":\"pdf\",\"fileSize\":\"2048\"}]}");
        assertEquals("true", page.last().getString("success"));
        Intent i = page.started();
        assertScreen(i, ForwardingSelectActivity.class);
        Object msg = i.getSerializableExtra("ShareMsg");
        assertEquals(8, msg.getClass().getField("msgType").getInt(msg));
        assertEquals("f-1", new JSONObject((String) msg.getClass().getField("param").get(msg)).getString("file_id"));
        page.call("shareFile", "{\"filesList\":[]}");
        assertEquals("false", page.last().getString("success"));
    }

    @Test
    public void appScreens() throws Exception {
        page.call("showAppView", "{}");
        assertEquals("true", page.only().getString("success"));
        ShadowActivity.IntentForResult r = page.startedForResult();
        assertScreen(r.intent, AppManagementActivity.class);
        page.call("groupAppSort", "{\"groupId\":\"g1\",\"groupType\":\"2\",\"groupRange\":\"all\"}");
        r = page.startedForResult();
        assertScreen(r.intent, ChatAppSortActivity.class);
        assertEquals("g1", r.intent.getStringExtra(ChatAppSortActivity.EXTRA_GROUP_ID));
        page.call("startSignFeedback", "{\"feedbackType\":\"late\",\"signId\":\"s-5\",\"exceptionFeedbackReason\":\"traffic,rain\"}");
        r = page.startedForResult();
        assertScreen(r.intent, MobileCheckInFeedbackActivity.class);
        assertEquals("s-5", r.intent.getStringExtra("checkin_id"));
    }

    /**
     * commonRoute opens a route of the app's own table (the routed screen reports back through the
     * router when it is done), and answers a route it doesn't know with a failure.
     */
    @Test
    public void commonRouteOpensTheRoute() throws Exception {
        page.call("commonRoute", "{\"uri\":\"cloudhub://web/new?webviewUrl=https%3A%2F%2Flight.test%2Fy\"}");
        assertScreen(page.started(), NewsWebViewActivity.class);
        page.call("commonRoute", "{\"uri\":\"cloudhub://no/such\"}");
        assertEquals("false", page.last().getString("success"));
    }

    @Test
    public void scanQrCodeAnswersTheScannedText() throws Exception {
        page.call("scanQRCode", "{\"needResult\":1}");
        ShadowActivity.IntentForResult r = page.startedForResult();
        assertScreen(r.intent, CameraFetureBizActivity.class);
        page.result(r, Activity.RESULT_OK, new Intent().putExtra("qrcode_string_data", "https://qr.test/abc"));
        assertEquals("https://qr.test/abc", page.last().getJSONObject("data").getString("qrcode_str"));
    }

    @Test
    public void selectLocationAnswersThePickedPlace() throws Exception {
        page.call("selectLocation", "{\"latitude\":30.5,\"longitude\":114.3}");
        ShadowActivity.IntentForResult r = page.startedForResult();
        assertScreen(r.intent, SelectLocationActivityV2.class);
        KDLocation picked = new KDLocation();
        picked.setLatitude(31.2);
        picked.setLongitude(121.4);
        picked.setFeatureName("Pier 3");
        page.result(r, Activity.RESULT_OK, new Intent().putExtra("location", picked));
        JSONObject data = page.last().getJSONObject("data");
        assertEquals("Pier 3", data.getString("name"));
        assertEquals(31.2, data.getDouble("latitude"), 0.0001);
    }

    @Test
    public void selectDeptsAnswersTheChosenDepartments() throws Exception {
        page.call("selectDepts", "{\"isMulti\":true,\"blacklist\":[\"d9\"]}");
        ShadowActivity.IntentForResult r = page.startedForResult();
        assertScreen(r.intent, DepartmentSelectActivity.class);
        OrgInfo org = new OrgInfo();
        org.setId("d1");
        org.setName("Sales");
        ArrayList<OrgInfo> chosen = new ArrayList<>();
        chosen.add(org);
        page.result(r, Activity.RESULT_OK, new Intent().putExtra("department_names_list", chosen));
        assertTrue(page.answer(), page.answer().contains("\"orgId\":\"d1\"") && page.answer().contains("\"name\":\"Sales\""));
    }

    /** The user backs out of the group picker: the page is told the pick failed. */
    @Test
    public void selectGroupsLeftAnswersAFailure() throws Exception {
        page.call("selectGroups", "{\"isMulti\":false}");
        ShadowActivity.IntentForResult r = page.startedForResult();
        String before = page.answer();
        page.result(r, Activity.RESULT_CANCELED, null);
        page.await(() -> page.answer() != before);
        assertTrue("the page got no answer", page.answer() != before);
        assertEquals("false", page.last().getString("success"));
    }

    /** selectPersonsInGroup without the group to pick from: the page is told the call failed. */
    @Test
    public void selectPersonsInGroupWithoutGroupAnswersAFailure() throws Exception {
        page.call("selectPersonsInGroup", "{\"limitCount\":5}");
        assertEquals("false", page.only().getString("success"));
    }

    /** selectBusinessUnits with no parameters, and a user who backs out of the picker: each call is told it failed. */
    @Test
    public void selectBusinessUnitsAnswersAFailureWithoutParamsOrPick() throws Exception {
        page.call("selectBusinessUnits", null);
        assertEquals("false", page.only().getString("success"));
        page.call("selectBusinessUnits", "{\"isMulti\":false}");
        ShadowActivity.IntentForResult r = page.startedForResult();
        assertScreen(r.intent, DepartmentSelectActivity.class);
        String before = page.answer();
        page.result(r, Activity.RESULT_CANCELED, null);
        page.await(() -> page.answer() != before);
        assertTrue("the page got no answer", page.answer() != before);
        assertEquals("false", page.last().getString("success"));
    }

    /** chooseImage on a phone with storage: the gallery, a choice of source, or the multi-image chooser. */
    @Test
    public void chooseImageOpensGalleryOrChooser() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        page.call("chooseImage", "{\"type\":\"photo\"}");
        assertEquals(Intent.ACTION_PICK, page.startedForResult().intent.getAction());
        page.call("chooseImage", "{\"type\":\"all\"}");
        AlertDialog sources = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, sources.getListView().getAdapter().getCount());
        page.call("chooseImage", "{\"type\":\"photo\",\"isMulti\":true,\"maxSelectCount\":3,\"showOrigin\":false}");
        ShadowActivity.IntentForResult r = page.startedForResult();
        assertScreen(r.intent, MultiImageChooseActivity.class);
        assertEquals(3, r.intent.getIntExtra("max", 0));
    }

    /** addCalendarEvent opens the schedule screen with the page's event and answers the page. */
    @Test
    public void addCalendarEventAnswersThePage() throws Exception {
        page.call("addCalendarEvent", "{\"title\":\"Budget talk\",\"startDate\":\"2026-12-22 14:00:00\",\"end\":\"2026-12-22\"}");
        assertEquals("true", page.only().getString("success"));
        assertScreen(page.started(), SetCalendarActivity.class);
    }

    /** Pickers and screens each operation opens (by the screen's class name) from the page's input. */
    @Test
    public void operationsOpenTheirScreens() throws Exception {
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        com.dornemex.eas.eclite.model.Me.get().id = "me-1";
        com.dornemex.eas.eclite.model.Me.get().isAdmin = 1;
        String[][] calls = {
                {"enterpriseAuth", "{}", "EnterpriseAuthTypeActivity"},
                {"selectOrg", "{\"isMulti\":true}", "DepartmentSelectActivity"},
                {"selectOrgs", "{\"selectedOrgs\":[{\"orgId\":\"o1\",\"orgName\":\"HQ\"}]}", "DepartmentSelectActivity"},
                {"selectBusinessUnits", "{\"isMulti\":false}", "DepartmentSelectActivity"},
                {"selectGroups", "{\"isMulti\":true,\"keyword\":\"sales\"}", "GroupSelectListActivity"},
                {"selectPerson", "{\"isMulti\":true}", "PersonContactsSelectActivity"},
                {"selectPersonsInGroup", "{\"groupId\":\"g-8\",\"limitCount\":5,\"selected\":[\"p1\"]}", "SelectReplyContactActivity"},
                {"selectRoles", "{\"isMulti\":true,\"selected\":[],\"ignore\":[]}", "RoleGroupsMainActivity"},
                {"selectPersonsInRole", "{\"isMulti\":true,\"maxSelect\":4,\"appIds\":\"a1\"}", "RoleGroupsMainActivity"},
                {"selectMobileContact", "{\"isMulti\":true,\"max\":5}", "LocalMobileContactActivty"},
                {"selectCloudhubContact", "{}", "CloudHubContactActivity"},
                {"setDepartmentHeader", "{\"orgId\":\"d5\"}", "OrganStructureActivity"},
                {"orgManage", "{}", "OrganStructureActivity"},
                {"companyRename", "{}", "SetNavorgNameActivity"},
                {"selectAnyLocation", "{\"navTitle\":\"Pick site\",\"offset\":200}", "MobileSetCheckPointMapActivity"},
                {"getCurrentPosition", "{}", "SelectLocationActivityV2"},
                {"iAppRevision", "{\"maxWidth\":300,\"maxHeight\":200}", "SignActivity"},
                {"selectPhoto", "{\"maxSelectCount\":3}", "MultiImageChooseActivity"},
                {"fileSelector", "{\"count\":4}", "MultiImageChooseActivity"},
                {"faceRecognition", "{\"type\":\"side\",\"compress\":false}", "FaceCollectActivity"},
                {"scanBizCard", "{}", null},
                {"previewImage", "{\"urls\":[\"https://img.test/a.jpg\",\"https://img.test/b.png\"],\"current\":\"https://img.test/b.png\"}", "MultiImagesFrameActivity"},
                {"todoList", "{\"appId\":\"app-9\"}", "TodoNoticeActivity"},
                {"mergeMsgRecord", "{\"mergeId\":\"m-1\",\"title\":\"History\"}", "MergeMsgChatRecordActivity"},
                {"loadUrl", "{\"url\":\"https://light.test/x\",\"title\":\"X\"}", "SimpleWebViewActivity"},
                {"personInfo", "{\"openId\":\"u8_ext\"}", "XTUserInfoFragmentActivity"},
                {"addCalendarEvent", "{\"title\":\"Audit\",\"startDate\":\"2026-12-20 09:30:00\",\"end\":\"2026-12-21\"}", "SetCalendarActivity"},
                {"createChat", "{}", "PersonContactsSelectActivity"},
                {"recognizePhoto", "{}", null},
        };
        for (String[] c : calls) {
            page.call(c[0], c[1]);
            assertTrue(c[0] + " opened nothing", shadowOf(page.activity).peekNextStartedActivityForResult() != null);
            Intent i = page.started();
            String name = i.getComponent() != null ? i.getComponent().getClassName() : i.getAction();
            assertTrue(c[0] + " opened " + name, c[2] == null || name.endsWith("." + c[2]));
        }
    }

    /** switchCompany opens the company switch screen, then the page's screen closes. */
    @Test
    public void switchCompanyOpensTheSwitchAndClosesThePage() throws Exception {
        page.call("switchCompany", "{\"eid\":\"10109\"}");
        assertEquals("true", page.only().getString("success"));
        Intent i = page.started();
        assertScreen(i, SwitchCompanyActivity.class);
        assertEquals("10109", i.getStringExtra("networkid"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void companyRenameAnswersTheNewName() throws Exception {
        page.call("companyRename", "{}");
        ShadowActivity.IntentForResult r = page.startedForResult();
        page.result(r, Activity.RESULT_OK, new Intent().putExtra("result_change_name_errorcode", 14300).putExtra("result_change_name_newname", "New Co"));
        assertEquals("New Co", page.last().getJSONObject("data").getString("name"));
    }

    /** The page's button title is the picker's confirm word. */
    @Test
    public void selectPersonsShowsThePagesButtonTitle() throws Exception {
        // as PersonSyncManager stores a synced colleague
        PersonCacheDao2.getInstance().bulkUpsert(Collections.singletonList(SynPerson.fromJson(
                "{\"id\":\"p-bo\",\"name\":\"Bo\",\"status\":3,\"sortLetter\":\"B\",\"sortLetterSort\":\"B\"}").toCotentValues(true)), true, false, true);
        page.call("selectPersons", "{\"isMulti\":true,\"buttonTitle\":\"Send\"}");
        Intent i = page.started();
        assertScreen(i, PersonContactsSelectActivity.class);
        Activity picker = Robolectric.buildActivity(PersonContactsSelectActivity.class, i).setup().get();
        TextView confirm = picker.findViewById(R.id.confirm_btn);
        assertEquals("Send", confirm.getText().toString());
        ListView list = picker.findViewById(R.id.person_list_view);
        for (int n = 0; n < 300 && list.getAdapter().getCount() == 0; n++) { // the colleagues load in the background
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        int bo = 0; // colleagues that an earlier test stored may stand beside him
        while (!"Bo".equals(list.getAdapter().getItem(bo))) bo++;
        list.performItemClick(list.getAdapter().getView(bo, null, list), bo, bo);
        assertEquals("Send(1)", confirm.getText().toString());
    }

    /** The page's preselected people stand in the role picker's bottom strip. */
    @Test
    public void selectPersonsInRoleShowsThePreselectedPeople() throws Exception {
        PersonCacheDao2.getInstance().bulkUpsert(Collections.singletonList(SynPerson.fromJson(
                "{\"id\":\"p-cy\",\"oid\":\"o-cy\",\"name\":\"Cy\",\"status\":3,\"sortLetter\":\"C\",\"sortLetterSort\":\"C\"}").toCotentValues(true)), true, false, true);
        page.call("selectPersonsInRole", "{\"isMulti\":true,\"selected\":[\"o-cy\"],\"buttonTitle\":\"Done\"}");
        Activity picker = Robolectric.buildActivity(RoleGroupsMainActivity.class, page.started()).setup().get();
        TextView confirm = picker.findViewById(R.id.tv_department_bottom_btn_new);
        for (int n = 0; n < 300 && !"Done(1)".equals(confirm.getText().toString()); n++) { // the people load in the background
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("Done(1)", confirm.getText().toString());
        ViewGroup strip = picker.findViewById(R.id.listview_department_bottom);
        assertEquals(1, ((ViewGroup) strip.getChildAt(0)).getChildCount());
    }
}
