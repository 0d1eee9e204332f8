package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvonex.cast.CastHelpActivity;
import com.galvonex.cast.pin.CastPinActivity;
import com.galvonex.checkin.activity.WifiAutoSignSettingActivity;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.config.OrgOptions;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Screens that explain or offer one step and lead on to the screen that does it. */
@RunWith(RobolectricTestRunner.class)
public class SimpleScreensTest {

    @Before
    public void vpnOff() {
        // the debug VPN switch set to off: BaseFragmentActivity.onResume then asks no VPN client
        AppPrefs.setDebugVpnEnabled(false);
    }

    /** Waits for the background work that the test started (requests, tasks, image loads). */
    @After
    public void settle() throws InterruptedException {
        Background.settle();
    }

    static <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void wifiSignHelpLeadsToTheWifiSetting() {
        MoBileWifiSignRecommandActivity screen = open(MoBileWifiSignRecommandActivity.class);
        screen.findViewById(R.id.tv_wifisetting).performClick();
        assertEquals(WifiAutoSignSettingActivity.class.getName(), next(screen));
    }

    @Test
    public void joinAfterRegisterOpensTheCompanyFinder() {
        JoinCompanyAfterRegister screen = open(JoinCompanyAfterRegister.class);
        screen.findViewById(R.id.ll_search_and_join_company).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(FindCompanyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SETCOMPANY", next.getStringExtra("BUNDLE_COMPANY_DETAILS_FROMWHERE"));
    }

    @Test
    public void authTypeListsTheThreeTypesAndOpensTheInputForOne() {
        EnterpriseAuthTypeActivity screen = open(EnterpriseAuthTypeActivity.class);
        ListView list = screen.findViewById(com.aldemex.vvsdk.R.id.listview);
        assertEquals(3, list.getAdapter().getCount());
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView head = list.getChildAt(0).findViewById(R.id.tv_head);
        assertEquals(OrgOptions.A_ENTERPRISE_IM, head.getText().toString());
        list.getChildAt(0).findViewById(R.id.ll_clicked).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(EnterpriseAuthInputActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(OrgOptions.A_ENTERPRISE_IM, next.getStringExtra("extra_auth_type"));
    }

    @Test
    public void importGroupShowsItsListAndClosesWhenTheShareEnds() {
        ImportGroupActivity screen = open(ImportGroupActivity.class);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.group_timeline)
                instanceof com.melvenix.android.ui.fragment.ImportGroupFragment);
        screen.sendBroadcast(new Intent("light_app_share_cancel"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void myFileChoiceOpensMyFiles() {
        MyFileTmpActivity screen = open(MyFileTmpActivity.class);
        screen.findViewById(R.id.tv_use_myfile).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyFileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(screen.getString(R.string.myfile), next.getStringExtra("titleName"));
        assertTrue(next.getBooleanExtra("fromApplication", false));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tagListHostsTheTagList() {
        TagListActivity screen = open(TagListActivity.class);
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fag_ll_content)
                instanceof com.melvenix.android.ui.fragment.TagListFragment);
    }

    @Test
    public void aTagsMoreButtonOffersItsMenu() {
        com.melvenix.android.domain.MarkInfo mark = new com.melvenix.android.domain.MarkInfo();
        mark.tagId = "t1";
        mark.title = "Ann";
        mark.media = new com.melvenix.android.domain.MarkMedia();
        mark.media.type = 1;
        mark.media.text = "See you at ten";
        // the intent of a tapped row of the tag list (TagMarkPresenter.onItemClick)
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TagDetailsActivity.class)
                .putExtra("bundle_key_markinfo", mark);
        TagDetailsActivity screen = Robolectric.buildActivity(TagDetailsActivity.class, intent).setup().get();
        ((com.melvenix.android.ui.view.TitleBar) screen.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
        CharSequence[] items = shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getItems();
        assertEquals(screen.getString(R.string.mark_menu_delete), items[items.length - 1].toString());
    }

    @Test
    public void contactTagsOfferTheModesTagsAndReturnATypedOne() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SettingContactTagsActivity.class)
                .putExtra("extra_contact_mode", "E");
        SettingContactTagsActivity screen = Robolectric.buildActivity(SettingContactTagsActivity.class, intent).setup().get();
        assertEquals(screen.getString(R.string.contact_tag_gzyj),
                ((TextView) screen.findViewById(R.id.tv_first)).getText().toString());
        EditText input = screen.findViewById(R.id.et_tag_input);
        input.setText("  VIP ");
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertTrue(screen.isFinishing());
        assertEquals("VIP", shadowOf(screen).getResultIntent().getStringExtra("extra_contact_tag"));
    }

    @Test
    public void emailBindChecksTheAccountAndPasswordBeforeSending() {
        // the personal settings' email row opens it: titled, with a back button as it came from there
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityIntentTools.gotoSettingFragmentActivity(caller, "test");
        com.melvenix.android.ui.fragment.SettingFragment settings = Robolectric.buildActivity(
                com.melvenix.android.ui.fragment.SettingFragment.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.layout_bind_email).performClick();
        Intent bind = shadowOf(settings).getNextStartedActivity();
        assertEquals(EmailBindActivity.class.getName(), bind.getComponent().getClassName());
        EmailBindActivity screen = Robolectric.buildActivity(EmailBindActivity.class, bind).setup().get();
        com.melvenix.android.ui.view.TitleBar bar = screen.findViewById(R.id.titlebar);
        assertEquals(screen.getString(R.string.account_title_bind_yzj_email), bar.getTopTitle().toString());
        assertEquals(android.view.View.VISIBLE, bar.getTopLeftBtn().getVisibility());
        EditText account = screen.findViewById(R.id.email_verify_edit_accout);
        EditText pwd = screen.findViewById(R.id.email_verify_edit_pwd);
        String[][] cases = {{" ", "x", "ext_97"}, {"not-an-email", "x", "ext_98"}, {"a@b.com", " ", "ext_99"}};
        for (String[] c : cases) {
            account.setText(c[0]);
            pwd.setText(c[1]);
            screen.findViewById(R.id.email_verify_btn_ok).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            int id = screen.getResources().getIdentifier(c[2], "string", screen.getPackageName());
            assertEquals(screen.getString(id), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void timelineShowsTheAskedCategoryAndOffersWriting() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TimelineActivity.class)
                .putExtra(TimelineActivity.SHOW_TIMELINE, "friendsTimeline");
        TimelineActivity screen = Robolectric.buildActivity(TimelineActivity.class, intent).setup().get();
        com.melvenix.android.ui.view.TitleBar titleBar = screen.findViewById(R.id.titlebar);
        assertEquals(screen.getString(R.string.timeline_type_follow), titleBar.getTopTitle().toString());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.group_timeline)
                instanceof com.melvenix.android.ui.fragment.TimeLineFragment);
        titleBar.getTopRightBtn().performClick();
        assertEquals(StatusNewActivity.class.getName(), next(screen));
    }

    @Test
    public void secretDepartmentMembersOpenThePickerAndGoBackWithTheList() {
        ShowSecretDeptMembersActivity screen = open(ShowSecretDeptMembersActivity.class);
        screen.findViewById(R.id.tv_addmembers).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(com.galvonex.contact.personselected.PersonContactsSelectActivity.class.getName(),
                picker.intent.getComponent().getClassName());
        assertEquals(11, picker.requestCode);
        assertTrue(picker.intent.getBooleanExtra("is_initselectpersononcreate_choice", false));
        com.melvenix.android.ui.view.TitleBar titleBar = screen.findViewById(R.id.titlebar);
        titleBar.getTopLeftBtn().performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void openedAppSuccessNamesTheApp() {
        com.dornemex.eas.eclite.model.PortalModel app = new com.dornemex.eas.eclite.model.PortalModel();
        app.setAppName("Expenses");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DredgeAppSuccessActivity.class)
                .putExtra("extra_app_portal", app);
        DredgeAppSuccessActivity screen = Robolectric.buildActivity(DredgeAppSuccessActivity.class, intent).setup().get();
        assertEquals(String.format(screen.getString(R.string.open_app_success_tip), "Expenses"),
                ((TextView) screen.findViewById(R.id.tv_tip)).getText().toString());
    }

    @Test
    public void companyDetailsShowTheCompanyAndThatItIsJoined() {
        com.melvenix.android.domain.CompanyContact company = new com.melvenix.android.domain.CompanyContact();
        company.networkName = "Acme";
        company.unstatus = "JOINED";
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CompanyDetailsActivity.class)
                .putExtra("BUNDLE_COMPANYCONTACT", company).putExtra("BUNDLE_FROM_TYPE", 2);
        CompanyDetailsActivity screen = Robolectric.buildActivity(CompanyDetailsActivity.class, intent).setup().get();
        android.view.View root = screen.getWindow().getDecorView();
        assertTrue(PopupScreensTest.find(root, "Acme") != null);
        assertTrue(PopupScreensTest.find(root, screen.getString(R.string.find_company_details_tips_joined)).isShown());
    }

    @Test
    public void phoneInputEnablesNextOnlyWithANumber() {
        MobileBindInputActivity screen = open(MobileBindInputActivity.class);
        android.view.View next = screen.findViewById(R.id.mobile_bind_btn_next);
        EditText phone = screen.findViewById(R.id.et_number);
        assertTrue(!next.isEnabled());
        phone.setText("13800000000");
        assertTrue(next.isEnabled());
        phone.setText("");
        assertTrue(!next.isEnabled());
    }

    @Test
    public void adminCheckPointRowListsThePointsAndOpensOneToSet() throws Exception {
        String ip = com.melvenix.android.config.MelvenixConfiguration.ip;
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.signedIn(server)) {
            com.melvenix.android.config.MelvenixConfiguration.ip = com.melvenix.android.config.AppConfig.apiHost; // the weibo-style packets' host
            server.answer("attendance/checkpoints.json", "{\"success\":true,\"data\":[{\"id\":\"p-1\",\"positionName\":\"HQ\","
                    + "\"address\":\"1 Main St\",\"lat\":22.5,\"lng\":113.9}]}");
            // the admin's check-in setup screen, whose check point row opens the list of points
            MobileCheckInSetupActivity setup = open(MobileCheckInSetupActivity.class);
            setup.findViewById(R.id.setcheckpoint_layout).performClick();
            MobileCheckPointManagmentActivity list = Robolectric.buildActivity(MobileCheckPointManagmentActivity.class,
                    shadowOf(setup).getNextStartedActivity()).setup().get();
            Background.settle();
            ListView points = list.findViewById(R.id.managment_setcheckpoint_listview);
            points.measure(0, 0);
            points.layout(0, 0, 1080, 1920);
            points.getChildAt(0).performClick();
            com.galvonex.checkin.activity.MoBileSignSetCheckPointActivity screen = Robolectric.buildActivity(
                    com.galvonex.checkin.activity.MoBileSignSetCheckPointActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
            assertEquals("1 Main St", ((TextView) screen.findViewById(R.id.tv_setcheckpoint)).getText().toString());
        } finally {
            com.melvenix.android.config.MelvenixConfiguration.ip = ip;
        }
    }

    @Test
    public void teamAssociationIntroLeadsToTheAssociationAndCloses() {
        TeamAssociatedIntroduceActivity screen = open(TeamAssociatedIntroduceActivity.class);
        screen.findViewById(R.id.relation).performClick();
        assertEquals(TeamAssociatedActivity.class.getName(), next(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void companyLogoShotCropsAfterTheScreenIsMadeAgain() throws Exception {
        // FileProvider keeps an authority's folders for the whole JVM; an earlier test's folders differ.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.android.controller.ActivityController<NavOrgManagementActivity> controller =
                Robolectric.buildActivity(NavOrgManagementActivity.class).setup();
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(0).performClick(); // the logo
        shadowOf((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).clickOnItem(0); // take a picture
        controller.recreate(); // Android made the screen again while the camera was open
        shadowOf(controller.get()).callOnActivityResult(10, Activity.RESULT_OK, null); // the shot
        org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(12, crop.requestCode);
        android.net.Uri output = crop.intent.getParcelableExtra("output");
        assertTrue(output.getLastPathSegment().startsWith("IMG_")); // the shot's file, cropped in place
        assertEquals(output.getLastPathSegment(), crop.intent.getData().getLastPathSegment());
    }

    @Test
    public void castHelpLeadsToThePinEntryAndCloses() {
        CastHelpActivity screen = open(CastHelpActivity.class);
        screen.findViewById(R.id.cast_act_help_go).performClick();
        assertEquals(CastPinActivity.class.getName(), next(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void orgLeafListsThePeopleOfTheDepartment() throws Exception {
        // as NavOrgActivity.gotoNavOrgLastActivity opens it: the department's people in "person"
        com.dornemex.eas.eclite.model.PersonDetail anna = new com.dornemex.eas.eclite.model.PersonDetail();
        anna.id = "p-1";
        anna.name = "Anna";
        java.util.ArrayList<com.dornemex.eas.eclite.model.PersonDetail> people = new java.util.ArrayList<>();
        people.add(anna);
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                com.melvenix.android.ui.fragment.XTNavOrgLastFragmentActivity.class);
        intent.putExtra("orgName", "Sales");
        intent.putExtra("person", people);
        intent.putExtra("isOrgItemClick", false);
        Activity screen = Robolectric.buildActivity(
                com.melvenix.android.ui.fragment.XTNavOrgLastFragmentActivity.class, intent).setup().get();
        Background.settle(); // the rows are made on a task thread and shown on the main thread
        ListView list = screen.findViewById(R.id.org_last_listview);
        assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertEquals("p-1", ((com.dornemex.eas.eclite.model.PersonDetail) list.getItemAtPosition(list.getHeaderViewsCount())).id);
    }

    @Test
    public void clearingTheSearchOfSecretDepartmentMembersKeepsThePickedOnes() {
        ShowSecretDeptMembersActivity screen = open(ShowSecretDeptMembersActivity.class);
        screen.findViewById(R.id.tv_addmembers).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        java.util.List<com.dornemex.eas.eclite.model.PersonDetail> picked = new java.util.ArrayList<>();
        for (String name : new String[] {"anna", "bob"}) {
            com.dornemex.eas.eclite.model.PersonDetail person = new com.dornemex.eas.eclite.model.PersonDetail();
            person.id = name;
            person.name = name;
            person.pinyin = name;
            picked.add(person);
        }
        com.melvenix.android.util.GlobalCache.getInstance().setValue(picked);
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
        EditText search = screen.findViewById(R.id.txtSearchedit);
        search.setText("an");
        search.setText("");
        com.melvenix.android.ui.view.TitleBar titleBar = screen.findViewById(R.id.titlebar);
        titleBar.getTopLeftBtn().performClick();
        assertEquals(2, ((java.util.List<?>) com.melvenix.android.util.GlobalCache.getInstance().getValue()).size());
    }

    @Test
    public void aCachedFileShownAfterAFailedRequestCanBeSent() throws Exception {
        try (RecordingServer server = new RecordingServer(); Endpoints endpoints = Endpoints.signedIn(server)) {
            server.answer("/docrest/doc/user/myDocs", "{\"success\":true,\"data\":{\"docInfos\":"
                    + "[{\"fileId\":\"f1\",\"fileName\":\"plan.docx\",\"fileExt\":\"docx\",\"length\":5,\"uploadTime\":\"1767348000000\"}]}}");
            android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
            Intent intent = new Intent(app, com.dornemex.eas.eclite.ui.MyFileListActivity.class)
                    .putExtra("titleName", app.getString(R.string.myfile_upload_byme))
                    .putExtra("selectFileMode", true);
            // the first visit lists the file and keeps it in the cache
            org.robolectric.android.controller.ActivityController<com.dornemex.eas.eclite.ui.MyFileListActivity> first =
                    Robolectric.buildActivity(com.dornemex.eas.eclite.ui.MyFileListActivity.class, intent).setup();
            server.await("/docrest/doc/user/myDocs");
            Background.settle();
            shadowOf(Looper.getMainLooper()).idle();
            Background.settle();
            first.pause().stop().destroy();
            // the next visit's request fails, so the cached file is shown
            server.answer("/docrest/doc/user/myDocs", "{\"success\":false,\"errorCode\":500,\"error\":\"busy\"}");
            com.dornemex.eas.eclite.ui.MyFileListActivity screen =
                    Robolectric.buildActivity(com.dornemex.eas.eclite.ui.MyFileListActivity.class, intent).setup().get();
            androidx.recyclerview.widget.RecyclerView list = screen.findViewById(R.id.fileListRv);
            android.view.View rowView = null;
            for (int i = 0; i < 300 && rowView == null; i++) {
                Background.settle();
                shadowOf(Looper.getMainLooper()).idle();
                list.measure(0, 0);
                list.layout(0, 0, 1080, 1920);
                androidx.recyclerview.widget.RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
                rowView = row == null ? null : row.itemView;
            }
            rowView.performClick(); // in select mode a tap on the row selects it
            screen.findViewById(R.id.myfile_sendFileBtn).performClick();
            assertTrue(screen.isFinishing());
            java.util.List<?> sent = (java.util.List<?>) shadowOf(screen).getResultIntent().getSerializableExtra("fileList");
            assertEquals("f1", ((com.melvenix.android.domain.KdFileInfo) sent.get(0)).getFileId());
        }
    }
}
