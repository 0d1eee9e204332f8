package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.pm.ActivityInfo;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.ActionDispatcher;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.BarStateController;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.BooleanCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.SimpleCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.TitleBarController;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.WebViewController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Writer t1b: bridge operations reached as a page reaches them ("xuntong:fun:id:json" through OperationFactory). */
@RunWith(RobolectricTestRunner.class)
public class BridgeOperationsBTest {
    private Activity activity;
    private BridgeHarnessB page;
    private final List<String> calls = new ArrayList<>();
    private final Map<String, Object[]> args = new HashMap<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new BridgeHarnessB(activity);
    }

    private Intent started() {
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen started", i);
        return i;
    }

    private static void assertScreen(Intent i, String simpleName) {
        assertTrue(i.getComponent().getClassName(), i.getComponent().getClassName().endsWith("." + simpleName));
    }

    @Test
    public void projectionAndProjectionState() throws Exception {
        String noop = page.call("projection", "{}");
        assertTrue(noop, noop.startsWith("javascript:XuntongJSBridge.handleMessageFromXT(7,") && noop.contains("\"success\":\"true\""));
        String state = page.call("getProjectionState", "{}");
        assertTrue(state, state.contains("\"state\":1") && state.contains("\"success\":\"true\""));
    }

    @Test
    public void checkJsApiAnswersPerName() throws Exception {
        String r = page.call("checkJsApi", "{\"jsApiList\":[\"share\",\"storage.getItem\",\"noSuchApi\"]}");
        assertTrue(r, r.contains("\"share\":true") && r.contains("\"storage.getItem\":true") && r.contains("\"noSuchApi\":false"));
        assertTrue(r, r.contains("\"success\":\"true\""));
    }

    @Test
    public void keepScreenOnTogglesHost() throws Exception {
        BooleanCallback host = BridgeHarnessB.recorder(BooleanCallback.class, calls, args);
        String r = page.call("keepScreenOn", "{\"turnOn\":true}", host);
        assertEquals("[onToggle(true)]", calls.toString());
        assertTrue(r, r.contains("\"success\":\"true\""));
        String bad = page.call("keepScreenOn", "{}", host);
        assertTrue(bad, bad.contains("\"success\":\"false\""));
        assertEquals(1, calls.size());
    }

    @Test
    public void titleBarOperations() throws Exception {
        TitleBarController bar = BridgeHarnessB.recorder(TitleBarController.class, calls, args);
        page.call("setWebViewTitle", "{\"title\":\"Leave form\"}", bar);
        page.call("hideWebViewTitle", "{}", bar);
        page.call("showNavigationBar", "{}", bar);
        page.call("resetTitlePopAndDefBack", "{}", bar);
        assertEquals("[setRightText(Leave form), setRightText(), setTitleBarMode(0), onRefresh()]", calls.toString());
    }

    @Test
    public void disableUseWideViewPortCallsHost() throws Exception {
        page.call("disableUseWideViewPort", "{}", BridgeHarnessB.recorder(SimpleCallback.class, calls, args));
        assertEquals("[onReady()]", calls.toString());
    }

    @Test
    public void reloadWebViewReloadsHost() throws Exception {
        page.call("reloadWebView", "{}", BridgeHarnessB.recorder(WebViewController.class, calls, args));
        assertEquals("[reload()]", calls.toString());
    }

    @Test
    public void rotateUiSetsOrientation() throws Exception {
        String r = page.call("rotateUI", "{\"orientation\":\"landscape\"}", BridgeHarnessB.recorder(BarStateController.class, calls, args));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertTrue(calls.contains("setVisible(true)"));
        assertTrue(r, r.contains("\"callBackId\":\"7\""));
    }

    @Test
    public void recordScreenshotsInfoEnablesBar() throws Exception {
        page.call("recordScreenshotsInfo", "{}", BridgeHarnessB.recorder(BarStateController.class, calls, args));
        assertEquals("[setEnabled(true)]", calls.toString());
    }

    @Test
    public void defbackHandsResponseToHost() throws Exception {
        page.call("defback", "{\"repeat\":true}", BridgeHarnessB.recorder(ActionDispatcher.class, calls, args));
        assertEquals(1, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith("dispatch(true,") && calls.get(0).endsWith(",true)"));
    }

    @Test
    public void todoListOpensTodoScreen() throws Exception {
        page.call("todoList", "{\"appId\":\"app-9\"}");
        Intent i = started();
        assertScreen(i, "TodoNoticeActivity");
        assertEquals("app-9", i.getStringExtra("go_to_appid"));
    }

    @Test
    public void mergeMsgRecordOpensRecord() throws Exception {
        page.call("mergeMsgRecord", "{\"mergeId\":\"m-1\",\"title\":\"History\"}");
        Intent i = started();
        assertScreen(i, "MergeMsgChatRecordActivity");
        assertEquals("m-1", i.getStringExtra("mergeId"));
        assertEquals("History", i.getStringExtra("title"));
    }

    @Test
    public void loadUrlOpensWebView() throws Exception {
        String r = page.call("loadUrl", "{\"url\":\"https://page.test/x\",\"title\":\"X\"}");
        Intent i = started();
        assertScreen(i, "SimpleWebViewActivity");
        assertEquals("https://page.test/x", i.getStringExtra("webviewUrl"));
        assertTrue(r, r.contains("\"success\":\"true\""));
    }

    @Test
    public void companyRenameReturnsNewName() throws Exception {
        page.call("companyRename", "{}");
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertScreen(sent.intent, "SetNavorgNameActivity");
        Intent back = new Intent().putExtra("result_change_name_errorcode", 14300).putExtra("result_change_name_newname", "New Co");
        page.results.dispatchActivityResult(sent.requestCode, Activity.RESULT_OK, back);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(page.last(), page.last().contains("\"name\":\"New Co\"") && page.last().contains("\"success\":\"true\""));
    }

    @Test
    public void orgManageNeedsAdmin() throws Exception {
        Me.get().isAdmin = 0;
        String r = page.call("orgManage", "{}");
        assertTrue(r, r.contains("13501"));
        Me.get().id = "me-1";
        Me.get().isAdmin = 1;
        page.call("orgManage", "{}");
        Intent i = started();
        assertScreen(i, "OrganStructureActivity");
        assertTrue(i.getBooleanExtra("intent_is_editModel", false));
    }

    @Test
    public void pauseAndStopVoiceNeedExistingFile() throws Exception {
        File f = File.createTempFile("voice", ".amr");
        String missing = page.call("pauseVoice", "{\"localId\":\"" + f.getPath() + ".gone\"}");
        assertTrue(missing, missing.contains("\"success\":\"false\""));
        String paused = page.call("pauseVoice", "{\"localId\":\"" + f.getPath() + "\"}");
        assertTrue(paused, paused.contains("\"success\":\"true\""));
        String stopped = page.call("stopVoice", "{\"localId\":\"" + f.getPath() + "\"}");
        assertTrue(stopped, stopped.contains("\"playStatus\":1") && stopped.contains("\"success\":\"true\""));
        String stopMissing = page.call("stopVoice", "{\"localId\":\"" + f.getPath() + ".gone\"}");
        assertTrue(stopMissing, stopMissing.contains("\"success\":\"false\""));
    }

    @Test
    public void getNetworkTypeAnswers() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        String r = page.call("getNetworkType", "{}");
        assertTrue(r, r.contains("\"network_type\":\"wifi\"") && r.contains("\"success\":\"true\""));
    }

    @Test
    public void scanBizCardReturnsCardJson() throws Exception {
        page.call("scanBizCard", "{}");
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(sent);
        Intent back = new Intent().putExtra("INFO_CARD_JSON_DATA", "{\"name\":\"Ann\"}");
        page.results.dispatchActivityResult(RequestCodes.REQUEST_SCAN_INFO_CARD, Activity.RESULT_OK, back);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(page.last(), page.last().contains("Ann"));
    }

    @Test
    public void wxPayAnswersPayResultBroadcast() throws Exception {
        page.call("wxPay", "{\"partnerId\":\"p1\",\"prepayId\":\"wx1\",\"timestamp\":1700000000,\"nonceStr\":\"n\",\"package\":\"Sign=WXPay\",\"paySign\":\"s\"}");
        activity.sendBroadcast(new Intent("com.galvonex.share.invitejoingroup").putExtra("extra_errCode", -2));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(page.last(), page.last().contains("\"errorCode\":40102") && page.last().contains("\"success\":\"false\""));
        activity.sendBroadcast(new Intent("com.galvonex.share.invitejoingroup").putExtra("extra_errCode", 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(page.last(), page.last().contains("\"success\":\"true\""));
    }

    @Test
    public void screenShareShowsShareSheetAndAnswersResult() throws Exception {
        page.call("screenShare", "{\"shareWay\":\"\"}");
        assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog());
        activity.sendBroadcast(new Intent("com.galvonex.share.invitejoingroup").putExtra("isSuccess", true));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(page.last(), page.last().contains("\"success\":\"true\""));
    }

    @Test
    public void showTopMenuAnswersChosenItem() throws Exception {
        TopMenuCallbackHolder holder = new TopMenuCallbackHolder();
        page.call("showTopMenu", "{\"menuList\":[{\"text\":\"Edit\",\"callBackId\":\"cb-edit\"}]}", holder.host(calls, args));
        java.util.List<com.dornemex.xuntong.lightapp.runtime.sa.operation.data.ShowTopMenuData.MenuItem2> items =
                (java.util.List<com.dornemex.xuntong.lightapp.runtime.sa.operation.data.ShowTopMenuData.MenuItem2>) args.get("showMenu")[0];
        assertEquals("Edit", items.get(0).text);
        ((ShowTopMenuOperation.MenuCallback) args.get("showMenu")[1]).onMenuItemSelected(items.get(0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(page.last(), page.last().contains("\"callBackId\":\"cb-edit\"") && page.last().contains("\"success\":\"true\""));
    }

    private static class TopMenuCallbackHolder {
        com.dornemex.xuntong.lightapp.runtime.sa.iinterface.TopMenuCallback host(List<String> calls, Map<String, Object[]> args) {
            return BridgeHarnessB.recorder(com.dornemex.xuntong.lightapp.runtime.sa.iinterface.TopMenuCallback.class, calls, args);
        }
    }

    @Test
    public void showLoadingShowsDialogAndReportsDismiss() throws Exception {
        page.call("showLoading", "{\"show\":true,\"title\":\"Uploading\",\"isCancelable\":true}");
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        page.call("showLoading", "{\"show\":false}");
        assertTrue(!dialog.isShowing());
        assertTrue(page.last(), page.last().contains("\"onFlashPopDismiss\":\"true\""));
    }

    @Test
    public void gotoMyFileOpensMyFiles() throws Exception {
        page.call("gotoMyFile", "{\"tag\":\"myFile\"}");
        Intent i = started();
        assertTrue(i.getComponent().getClassName(), i.getComponent().getClassName().contains("MyFile"));
    }

    @Test
    public void switchCompanyOpensSwitcher() throws Exception {
        page.call("switchCompany", "{\"eid\":\"10109\"}");
        Intent i = started();
        assertScreen(i, "SwitchCompanyActivity");
        assertEquals("10109", i.getStringExtra("networkid"));
    }

    @Test
    public void defHomeMainTitleBarAppliesBarAndAnswersClicks() throws Exception {
        List<String> hostCalls = new ArrayList<>();
        Object[] bar = new Object[1];
        com.dornemex.xuntong.lightapp.runtime.sa.iinterface.HomeTitleBarCallback host = b -> bar[0] = b;
        String r = page.call("defHomeMainTitleBar", "{\"title\":{\"visible\":true,\"text\":\"Home\",\"callbackId\":\"t1\"},\"firstRight\":{\"visible\":true,\"text\":\"Add\",\"callbackId\":\"r1\"}}",
                BridgeHarnessB.recorder(WebViewController.class, hostCalls, null), host);
        com.dornemex.xuntong.lightapp.runtime.jsparams.DefHomeMainTitleBarWrapper applied = (com.dornemex.xuntong.lightapp.runtime.jsparams.DefHomeMainTitleBarWrapper) bar[0];
        assertEquals("Home", applied.title.text);
        assertEquals("Add", applied.firstRight.text);
        assertTrue(r, r.contains("\"success\":\"true\""));
    }
}
