package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.melvenix.android.domain.MarkInfo;
import com.melvenix.android.ui.activity.MultiImageChooseActivity;
import com.melvenix.android.ui.activity.SelectReplyContactActivity;
import com.melvenix.android.ui.activity.SetCalendarActivity;
import com.dornemex.eas.eclite.ui.GroupSelectListActivity;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.galvonex.checkin.activity.MoBileSignSetCheckPointActivity;
import com.galvonex.checkin.activity.MobileCheckInFeedbackActivity;
import com.galvonex.ui.activity.ChatAppSortActivity;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.BarStateController;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RequestCodes;
import com.melvenix.android.ui.activity.EnterpriseAuthTypeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLDecoder;

/** Light-app runtime operations (sa.operation) reached through OperationFactory by their page names. */
@RunWith(RobolectricTestRunner.class)
public class LightAppOperationsTest {
    private FragmentActivity activity;
    private BridgeCalls bridge;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        bridge = new BridgeCalls(activity);
    }

    @Test
    public void quitCompanyAnswersSuccessAndStartsNothing() throws Exception {
        bridge.call(activity, "quitCompany", "{}");
        assertEquals("true", bridge.last().getString("success"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void closeFinishesTheScreen() throws Exception {
        bridge.call(activity, "close", "{}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeWebViewFinishesTheScreen() throws Exception {
        bridge.call(activity, "closeWebView", null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void getLanguage() throws Exception {
        bridge.call(activity, "getLanguage", "{}");
        JSONObject r = bridge.last();
        assertEquals("true", r.getString("success"));
        assertEquals("zh-CN", r.getJSONObject("data").getString("language"));
    }

    @Test
    public void setCallBackDataHandsTheDataToTheHostBar() throws Exception {
        final String[] title = {null};
        BarStateController bar = new BarStateController() {
            public String getTitle() { return title[0]; }
            public void setVisible(boolean visible) { }
            public void setEnabled(boolean enabled) { }
            public void setTitle(String t) { title[0] = t; }
        };
        bridge.call(activity, "setCallBackData", "{\"callBackData\":\"order-42\"}", bar);
        assertEquals("order-42", title[0]);
        assertEquals("true", bridge.last().getString("success"));
    }

    @Test
    public void enterpriseAuthOpensTheAuthScreenForResult() throws Exception {
        bridge.call(activity, "enterpriseAuth", "{}");
        ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EnterpriseAuthTypeActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(RequestCodes.ENTERPRISE_AUTH, r.requestCode);
    }

    @Test
    public void joinBandCallbackFailureClosesTheScreen() throws Exception {
        bridge.call(activity, "joinBandCallback", "{\"success\":false,\"error\":\"x\",\"errorCode\":1}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showFileOpensPreview() throws Exception {
        bridge.call(activity, "showFile", "{\"fileId\":\"f1\",\"fileName\":\"plan.docx\",\"fileExt\":\"docx\",\"fileSize\":2048}");
        ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FilePreviewActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals("fromjs", r.intent.getStringExtra("fromwherekey"));
        assertEquals(RequestCodes.FILE_PREVIEW, r.requestCode);
    }

    @Test
    public void clipBoardSetsAndGetsText() throws Exception {
        bridge.call(activity, "clipBoard", "{\"type\":\"setString\",\"string\":\"copy me\"}");
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copy me", cm.getPrimaryClip().getItemAt(0).getText().toString());

        cm.setPrimaryClip(ClipData.newPlainText("t", "from clipboard"));
        bridge.call(activity, "clipBoard", "{\"type\":\"getString\"}");
        String got = bridge.last().getJSONObject("data").getString("string");
        assertEquals("from clipboard", URLDecoder.decode(got, "UTF-8"));
    }

    @Test
    public void groupAppSortOpensTheSortScreenForResult() throws Exception {
        bridge.call(activity, "groupAppSort", "{\"groupId\":\"g1\",\"groupType\":\"2\",\"groupRange\":\"all\"}");
        ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChatAppSortActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals("g1", r.intent.getStringExtra(ChatAppSortActivity.EXTRA_GROUP_ID));
        assertEquals("all", r.intent.getStringExtra(ChatAppSortActivity.EXTRA_GROUP_RANGE));
        assertEquals(RequestCodes.REQUEST_CHAT_APP_SORT, r.requestCode);
    }

    @Test
    public void startSignFeedbackOpensFeedbackWithTheReasons() throws Exception {
        bridge.call(activity, "startSignFeedback", "{\"feedbackType\":\"late\",\"signId\":\"s-5\",\"exceptionFeedbackReason\":\"traffic,rain\"}");
        ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MobileCheckInFeedbackActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals("s-5", r.intent.getStringExtra("checkin_id"));
        assertEquals("late", r.intent.getStringExtra("type"));
        assertEquals(java.util.Arrays.asList("traffic", "rain"), r.intent.getStringArrayListExtra("tags"));
        assertEquals(RequestCodes.REQUEST_CHECK_IN_FEEDBACK, r.requestCode);
    }

    @Test
    public void selectAnyLocationOpensTheCheckPointMap() throws Exception {
        bridge.call(activity, "selectAnyLocation", "{\"navTitle\":\"Pick site\",\"btnTitle\":\"Done\",\"offset\":200}");
        ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MoBileSignSetCheckPointActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals("Pick site", r.intent.getStringExtra("navTitle"));
        assertEquals(200, r.intent.getIntExtra("offset", 0));
        assertEquals("fromAdd", r.intent.getStringExtra("fromWhere"));
        assertEquals(RequestCodes.CHECK_POINT, r.requestCode);
    }

    @Test
    public void getPersonInfoAnswersTheSignedInUser() throws Exception {
        Me me = Me.get();
        me.id = "u-1";
        me.email = "han@example.com";
        me.open_name = "Han Mei";
        bridge.call(activity, "getPersonInfo", "{}");
        JSONObject data = bridge.last().getJSONObject("data");
        assertEquals("han@example.com", data.getString("email"));
        assertEquals("Han Mei", data.getString("name"));
    }

    @Test
    public void selectOrgOpensDepartmentPicker() throws Exception {
        bridge.call(activity, "selectOrg", "{\"isMulti\":true}");
        ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DepartmentSelectActivity.class.getName(), r.intent.getComponent().getClassName());
        assertTrue(r.intent.getBooleanExtra("is_multiple_choice", false));
        assertEquals(RequestCodes.DEPARTMENT_SELECT, r.requestCode);
    }

    @Test
    public void selectGroupsOpensGroupPicker() throws Exception {
        bridge.call(activity, "selectGroups", "{\"isMulti\":true,\"keyword\":\"sales\"}");
        ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GroupSelectListActivity.class.getName(), r.intent.getComponent().getClassName());
        assertTrue(r.intent.getBooleanExtra("forward_multi_mode", false));
        assertEquals("sales", r.intent.getStringExtra("keyword"));
        assertTrue(r.intent.getBooleanExtra("from_select_groups_bridge", false));
    }

    @Test
    public void recognizePhotoOpensTheCamera() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        bridge.call(activity, "recognizePhoto", "{}");
        ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, r.intent.getAction());
        assertTrue(r.intent.hasExtra(android.provider.MediaStore.EXTRA_OUTPUT));
        assertEquals(RequestCodes.TAKE_PHOTO_FOR_QR, r.requestCode);
    }

    @Test
    public void gotoAppOpensTheTargetWithItsParams() throws Exception {
        bridge.call(activity, "gotoApp", "{\"data\":\"xtapp://openp?id=3\"}");
        android.content.Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals("xtapp://open", i.getDataString());
        assertEquals("3", i.getStringExtra("id"));
    }

    @Test
    public void selectPersonsInGroupOpensTheGroupContactPicker() throws Exception {
        bridge.call(activity, "selectPersonsInGroup", "{\"groupId\":\"g-8\",\"limitCount\":5,\"selected\":[\"p1\"]}");
        ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectReplyContactActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals("g-8", r.intent.getStringExtra("groupId"));
        assertEquals(5, r.intent.getIntExtra("limit_count", 0));
        assertEquals(java.util.Arrays.asList("p1"), r.intent.getStringArrayListExtra("selected_person"));
        assertEquals(RequestCodes.REQUEST_SELECT_CONTACT, r.requestCode);
    }

    @Test
    public void fetchAvatarOffersCameraOrPhotosAndOpensPhotos() throws Exception {
        bridge.call(activity, "fetchAvatar", "{}");
        android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, d.getListView().getAdapter().getCount());
        shadowOf(d).clickOnItem(1);
        ShadowActivity.IntentForResult r = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MultiImageChooseActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(1, r.intent.getIntExtra("max", 0));
        assertEquals(RequestCodes.PICK_IMAGE, r.requestCode);
    }

    @Test
    public void addCalendarEventOpensTheEventEditor() throws Exception {
        bridge.call(activity, "addCalendarEvent", "{\"title\":\"Audit\",\"notes\":\"Room 3\",\"startDate\":\"2026-12-20 09:30:00\",\"end\":\"2026-12-21\"}");
        android.content.Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetCalendarActivity.class.getName(), i.getComponent().getClassName());
        MarkInfo info = (MarkInfo) i.getExtras().getSerializable("bundle_key_markinfo");
        assertEquals("Audit", info.title);
        assertEquals("Room 3", info.titleDesc);
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-20 09:30:00").getTime(), info.createTime);
    }

    @Test
    public void localFunctionRunsTheNamedCommand() throws Exception {
        bridge.call(activity, "localFunction", "{\"name\":\"openExtBrowser\",\"param\":{\"url\":\"https://127.0.0.1/help\"}}");
        android.content.Intent i = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, i.getAction());
        assertEquals("https://127.0.0.1/help", i.getDataString());
        assertEquals("true", bridge.last().getString("success"));
    }

    @Test
    public void dateTimePickerAnswersThePickedTime() throws Exception {
        bridge.call(activity, "dateTimePicker", "{\"select\":\"2026-03-09 14:25\",\"yearRangeStart\":2025,\"yearRangeEnd\":2027,\"minuteStep\":5}");
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        java.util.ArrayList<android.view.View> ok = new java.util.ArrayList<>();
        d.getWindow().getDecorView().findViewsWithText(ok, activity.getString(android.R.string.ok), android.view.View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("2026-03-09 14:25", bridge.last().getJSONObject("data").getString("dateTime"));
    }
}
