package app.bridge;

import static app.bridge.LightAppPage.assertScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import app.callback.ConnectionBase;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.contact.personselected.PersonContactsSelectActivity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.location.LocationManager2;
import com.galvonex.location.provider.amap.AmapLocationService;
import com.galvonex.location.provider.baidu.BaiduLocationService;
import com.galvonex.location.provider.tencent.TencentLocationService;
import com.galvonex.ui.activity.SelectLocationActivityV2;
import com.galvonex.ui.activity.app.HybridAppActivity;
import com.melvenix.android.Background;
import com.melvenix.android.Endpoints;
import com.melvenix.android.RecordingServer;
import com.melvenix.android.dao.PersonCacheDao2;
import com.melvenix.android.ui.activity.DredgeAppActivity;
import com.melvenix.android.util.GlobalCache;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.LocalFileUtils;
import com.melvenix.client.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Operations that ask the app's server, called from the light-app page: a signed-in user, and the
 * server settings pointed at a recording server on this machine that answers as the backend does.
 */
@RunWith(RobolectricTestRunner.class)
public class PageServerCallsTest {
    private RecordingServer server;
    private Endpoints endpoints;
    private LightAppPage page;

    @Before
    public void setUp() throws Exception {
        server = new RecordingServer();
        endpoints = Endpoints.signedIn(server);
        page = LightAppPage.open();
        while (shadowOf(page.screen).peekNextStartedActivityForResult() != null) {
            page.started(); // the home screen that the sign-in opened
        }
    }

    @After
    public void tearDown() throws Exception {
        Background.settle();
        LightAppPage.closeAll();
        endpoints.close();
        server.close();
    }

    /** The page calls FUN and waits for its answer (background requests included); the answer's JSON. */
    private JSONObject ask(String fun, String json) throws Exception {
        String before = page.answer();
        page.call(fun, json);
        page.await(() -> page.answer() != before);
        assertTrue(fun + " gave no answer", page.answer() != before);
        return page.only();
    }

    private String screen() {
        Intent i = page.started();
        return i.getComponent().getClassName();
    }

    /** People looked up on the server (or the local cache): chat, person, free call, admins, department. */
    @Test
    public void peopleLookups() throws Exception {
        PersonDetail ann = new PersonDetail();
        ann.id = "p-1";
        ann.name = "Ann";
        PersonCacheDao2.getInstance().savePerson(ann);
        assertEquals("true", ask("gotoChat", "{\"userId\":\"p-1\"}").getString("success"));
        Intent chat = page.started();
        assertScreen(chat, ChatActivity.class);
        assertEquals("p-1", chat.getStringExtra("userId"));
        assertEquals("false", ask("gotoChat", "{\"userId\":\"p-none\"}").getString("success"));

        server.answer("/openaccess/user/getPersonsByOids", "{\"success\":true,\"errorCode\":0,\"data\":[{\"id\":\"p-2\",\"name\":\"Bo\",\"oid\":\"o-2\",\"defaultPhone\":\"13800000002\"}]}");
        assertEquals("true", ask("personInfo", "{\"openId\":\"o-2\"}").getString("success"));
        page.await(() -> shadowOf(page.screen).peekNextStartedActivityForResult() != null);
        assertTrue(screen().contains("UserInfo"));
        assertEquals("true", ask("freeCall", "{\"openId\":\"o-2\"}").getString("success"));
        Intent call = page.started();
        assertTrue(call.getComponent().getClassName().endsWith("FreeCallWaitingActivity"));
        assertEquals("13800000002", call.getStringExtra("extra_calling_phone"));
        assertTrue(server.await("getPersonsByOids").contains("o-2"));

        server.answer("/openaccess/newrest/getAdminByEid", "{\"success\":true,\"errorCode\":0,\"data\":[{\"openId\":\"a-1\"},{\"openId\":\"a-2\"}]}");
        assertEquals("a-1,a-2", ask("getAdminOpenId", "{}").getJSONObject("data").getString("adminOpenIds"));
        assertTrue(server.await("getAdminByEid").contains("\"eid\":\"1029\""));
        server.answer("/openaccess/contacts/getPersonInfoById", "{\"success\":true,\"errorCode\":0,\"data\":[{\"id\":\"me29\",\"orgId\":\"d-3\",\"department\":\"Sales\"}]}");
        JSONObject dept = ask("getPersonDepartment", "{}").getJSONObject("data");
        assertEquals("d-3", dept.getString("orgId"));
        assertEquals("Sales", dept.getString("department"));
    }

    /** Light apps looked up on the server: opened, undertaken, or their range page. */
    @Test
    public void lightApps() throws Exception {
        assertEquals("true", ask("gotoLightApp", "{\"appId\":\"10777\",\"appName\":\"X\"}").getString("success"));
        page.await(() -> shadowOf(page.screen).peekNextStartedActivityForResult() != null);
        assertScreen(page.started(), HybridAppActivity.class);
        assertTrue(server.await("getLightInfo").contains("10777"));

        assertEquals("true", ask("gotoOpenAppRangeView", "{\"appId\":\"10778\"}").getString("success"));
        assertScreen(page.started(), DredgeAppActivity.class);

        server.answer("/getactionundertakers", "{\"success\":true,\"errorCode\":0,\"data\":{\"undertakers\":[]}}");
        assertEquals("false", ask("startLightApp", "{\"action\":\"a1\",\"sn\":\"s1\"}").getString("success"));
        server.answer("/getactionundertakers", "{\"success\":true,\"errorCode\":0,\"data\":{\"undertakers\":[{\"appId\":\"u-1\",\"name\":\"Doer\",\"extras\":\"\"}]}}");
        server.answer("/getundertakerurl", "{\"success\":true,\"errorCode\":0,\"data\":{\"url\":\"https://light.test/u\",\"extras\":\"\"}}");
        assertEquals("true", ask("startLightApp", "{\"action\":\"a2\",\"sn\":\"s2\"}").getString("success"));
        Intent undertaker = page.started();
        assertScreen(undertaker, NewsWebViewActivity.class);
        assertEquals("https://light.test/u", undertaker.getStringExtra("webviewUrl"));
        assertTrue(server.await("getundertakerurl").contains("sn=s2"));

        // a widget known only by its id has no type to open it by: a toast, and the page is answered
        assertEquals("true", ask("openWidget", "{\"appId\":\"10779\",\"query\":\"a=1\"}").getString("success"));
        assertEquals(page.activity.getString(R.string.toast_50), ShadowToast.getTextOfLatestToast());
        assertEquals("false", ask("openWidget", "{}").getString("success"));
    }

    /** People picked on the device, then (for e-mail) their details looked up on the server. */
    @Test
    public void personPickers() throws Exception {
        PersonDetail cy = new PersonDetail();
        cy.id = "p-7";
        cy.oid = "o-7";
        cy.name = "Cy";
        page.call("selectPersons", "{\"isMulti\":true}");
        ShadowActivity.IntentForResult r = page.startedForResult();
        assertScreen(r.intent, PersonContactsSelectActivity.class);
        GlobalCache.getInstance().setValue(new ArrayList<>(Collections.singletonList(cy)));
        page.result(r, Activity.RESULT_OK, new Intent());
        assertEquals("o-7", page.last().getJSONObject("data").getJSONArray("persons").getJSONObject(0).getString("openId"));

        server.answer("/getPartPersonInfoByPersonIds", "{\"success\":true,\"errorCode\":0,\"data\":[{\"openId\":\"o-7\",\"email\":\"cy@x.com\"}]}");
        page.call("selectIDMPersons", "{\"isMulti\":true,\"isFromEmail\":true}");
        r = page.startedForResult();
        assertScreen(r.intent, PersonContactsSelectActivity.class);
        GlobalCache.getInstance().setValue(new ArrayList<>(Collections.singletonList(cy)));
        String before = page.answer();
        page.result(r, Activity.RESULT_OK, new Intent());
        page.await(() -> page.answer() != before);
        assertEquals("cy@x.com", page.last().getJSONObject("data").getJSONArray("persons").getJSONObject(0).getString("email"));
        assertTrue(server.await("getPartPersonInfoByPersonIds").contains("p-7"));

        page.call("selectConcernPersons", "{\"isMulti\":true,\"concernType\":1}");
        r = page.startedForResult();
        assertScreen(r.intent, OrganStructureActivity.class);
        GlobalCache.getInstance().setValue(new ArrayList<>(Collections.singletonList(cy)));
        page.result(r, Activity.RESULT_OK, new Intent());
        assertEquals("p-7", page.last().getJSONObject("data").getJSONArray("persons").getJSONObject(0).getString("userId"));
    }

    /** E-mail people picked with a mail contact last, and the server knows only one of the two colleagues: the page gets both it knows. */
    @Test
    public void mailPickKeepsTheMailContactWhenTheServerKnowsFewer() throws Exception {
        PersonDetail dee = new PersonDetail();
        dee.id = "p-dee";
        dee.name = "Dee";
        PersonDetail eve = new PersonDetail();
        eve.id = "p-eve";
        eve.name = "Eve";
        PersonDetail mail = new PersonDetail();
        mail.id = "m-fay";
        mail.name = "Fay";
        mail.isMailContact = true;
        server.answer("/getPartPersonInfoByPersonIds", "{\"success\":true,\"errorCode\":0,\"data\":[{\"openId\":\"o-dee\",\"email\":\"dee@x.com\"}]}");
        page.call("selectIDMPersons", "{\"isMulti\":true,\"isFromEmail\":true}");
        ShadowActivity.IntentForResult r = page.startedForResult();
        GlobalCache.getInstance().setValue(new ArrayList<>(java.util.Arrays.asList(dee, eve, mail)));
        String before = page.answer();
        page.result(r, Activity.RESULT_OK, new Intent());
        page.await(() -> page.answer() != before);
        org.json.JSONArray persons = page.last().getJSONObject("data").getJSONArray("persons");
        assertEquals(2, persons.length());
        assertEquals("dee@x.com", persons.getJSONObject(0).getString("email"));
        assertEquals("m-fay", persons.getJSONObject(1).getString("personId"));
    }

    /** A construction-site sign-in: the phone's location fix, the server's "inside the site", then the sign. */
    @Test
    public void constructionSiteSignSignsAtTheFix() throws Exception {
        server.answer("/att/judgeInnerSign", "{\"success\":true,\"errorCode\":0,\"data\":{\"isInner\":true}}");
        server.answer("/att/gpSign", "{\"success\":true,\"errorCode\":0,\"data\":{\"signId\":\"g-1\"}}");
        // the app's location services are made once per process: this test's device needs its own
        for (Class<?> c : new Class<?>[]{LocationManager2.class, AmapLocationService.class, BaiduLocationService.class, TencentLocationService.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        LocationManager lm = (LocationManager) page.activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        String before = page.answer();
        page.call("constructionSiteSign", "{}");
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.3);
        fix.setTime(System.currentTimeMillis());
        fix.setAccuracy(5);
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        page.await(() -> page.answer() != before);
        assertEquals("g-1", page.only().getJSONObject("data").getString("signId"));
        assertTrue(server.await("judgeInnerSign").contains("30.5"));
        server.await("/att/gpSign");

        // the server refuses the sign: the page is told it failed
        server.answer("/att/gpSign", "{\"success\":false,\"errorCode\":1,\"error\":\"Closed\"}");
        String signed = page.answer();
        page.call("constructionSiteSign", "{}");
        shadowOf(lm).simulateLocation(fix);
        page.await(() -> page.answer() != signed);
        assertEquals("false", page.only().getString("success"));
        server.await("/att/gpSign");
    }

    /** A construction-site sign-in outside the site: the user backs out of the location picker, and the page is told it failed. */
    @Test
    public void constructionSiteSignAnswersWhenThePickerIsLeft() throws Exception {
        server.answer("/att/judgeInnerSign", "{\"success\":true,\"errorCode\":0,\"data\":{\"isInner\":false}}");
        for (Class<?> c : new Class<?>[]{LocationManager2.class, AmapLocationService.class, BaiduLocationService.class, TencentLocationService.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        LocationManager lm = (LocationManager) page.activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        String before = page.answer();
        page.call("constructionSiteSign", "{}");
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.3);
        fix.setTime(System.currentTimeMillis());
        fix.setAccuracy(5);
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
        page.await(() -> shadowOf(page.screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult picker = page.startedForResult();
        assertScreen(picker.intent, SelectLocationActivityV2.class);
        page.result(picker, Activity.RESULT_CANCELED, null);
        page.await(() -> page.answer() != before);
        assertTrue("the page got no answer", page.answer() != before);
        assertEquals("false", page.last().getString("success"));
    }

    /** Files sent to the file server and fetched from it, and a local file sent to the page's own URL. */
    @Test
    public void files() throws Exception {
        File local = new File(LocalFileUtils.localFilePath, "pic.jpg");
        Files.write(local.toPath(), new byte[]{1, 2, 3});
        server.answer("/docrest/doc/file/uploadfile", "{\"success\":true,\"data\":[{\"fileId\":\"f77\",\"fileName\":\"pic.jpg\",\"length\":3,\"uploadDate\":\"2026-01-02 10:00:00\"}]}");
        assertEquals("f77", ask("uploadImage", "{\"localId\":\"pic.jpg\"}").getJSONObject("data").getString("serverId"));
        assertEquals("Local file does not exist", ask("uploadImage", "{\"localId\":\"none.jpg\"}").getString("error"));
        assertEquals("f77", ask("uploadVoice", "{\"localId\":\"" + local.getAbsolutePath() + "\"}").getJSONObject("data").getString("serverId"));

        server.answer("/docrest/doc/user/downloadfile", "{\"file\":1}");
        assertEquals("s1", ask("downloadImage", "{\"serverId\":\"s1\"}").getJSONObject("data").getString("localId"));
        assertTrue(new File(LocalFileUtils.localFilePath, "s1").exists());
        String voice = ask("downloadVoice", "{\"serverId\":\"s2\"}").getJSONObject("data").getString("localId");
        assertTrue(voice, new File(voice).exists());
        assertTrue(server.await("fileId=s2").startsWith("GET /docrest/doc/user/downloadfile"));

        server.answer("/files/q", "{\"success\":true,\"data\":\"sid-9\"}");
        JSONObject q = ask("queryFile", "{\"id\":\"" + local.getAbsolutePath() + "\",\"url\":\"" + server.url() + "/files/q\",\"cookieName\":\"c\",\"cookie\":\"v\"}").getJSONObject("data");
        assertEquals("sid-9", q.getString("serverId"));
        assertTrue(server.await("/files/q").contains("name=\"upload\""));
    }

    /** An image fetched with progress tips that lands before the main thread shows the dialog: the page is answered, no dialog stays. */
    @Test
    public void downloadImageLeavesNoProgressDialog() throws Exception {
        server.answer("/docrest/doc/user/downloadfile", "{\"file\":1}");
        File got = new File(LocalFileUtils.localFilePath, "s3");
        String before = page.answer();
        shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "xuntong:downloadImage:7:" + android.net.Uri.encode("{\"serverId\":\"s3\",\"isShowProgressTips\":1}"));
        for (int i = 0; i < 2000 && !got.exists(); i++) {
            Thread.sleep(5); // the main thread runs nothing until the download has landed
        }
        page.await(() -> page.answer() != before);
        assertEquals("s3", page.only().getJSONObject("data").getString("localId"));
        assertFalse(LoadingDialogManager.getInstance().isShowing());
    }

    /** recognizePhoto: the user takes a photo of a QR code, the server reads it, and the page gets the code's text. */
    @Test
    public void recognizePhotoAnswersTheReadText() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        server.answer("/openapi/v1/qrcode/parse.json", "{\"success\":true,\"data\":{\"text\":\"https://qr.test/photo\"}}");
        page.call("recognizePhoto", "{}");
        ShadowActivity.IntentForResult camera = page.startedForResult();
        android.net.Uri output = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(output.getPath())) {
            android.graphics.Bitmap.createBitmap(40, 20, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        String before = page.answer();
        page.result(camera, Activity.RESULT_OK, new Intent());
        page.await(() -> page.answer() != before);
        assertTrue("the page got no answer", page.answer() != before);
        assertEquals("https://qr.test/photo", page.last().getString("data"));
        assertTrue(server.await("qrcode/parse.json").startsWith("POST"));
    }

    /** Invoices, a chat made from e-mails, OCR, the workbench's update check and "config" (the ticket check under its bare name). */
    @Test
    public void invoicesChatOcrAndChecks() throws Exception {
        server.answer("/invoice/getCardSign", "{\"success\":false,\"errorCode\":500,\"error\":\"no sign\"}");
        assertEquals("no sign", ask("invoice", "{\"sourceType\":\"1\"}").getString("error"));
        assertTrue(server.await("getCardSign").contains("sourceType=1"));
        server.answer("/cardBag/getCardBagInfo", "{\"success\":false,\"errorCode\":500,\"error\":\"no bag\"}");
        assertEquals("no bag", ask("invoiceNew", "{\"isMulit\":\"1\"}").getString("error"));

        server.answer("/getPersonIdByAccount.json", "{\"success\":true,\"data\":{\"personIds\":[{\"personId\":\"p-5\",\"jobNo\":\"a\"}]}}");
        page.call("createChatByEmails", "{\"title\":\"T\",\"content\":\"C\",\"emails\":[\"a@x.com\"]}");
        page.await(() -> shadowOf(page.screen).peekNextStartedActivityForResult() != null);
        Intent chat = page.started();
        assertScreen(chat, ChatActivity.class);
        assertEquals("p-5", chat.getStringExtra("userId"));
        assertTrue(server.await("getPersonIdByAccount").contains("\"accounts\":[\"a\"]"));

        assertEquals(100, ask("ocrPhoto", "{\"ocrUrl\":\"" + server.url() + "/ocr\"}").getInt("errorCode"));
        page.started(); // the permission request
        shadowOf(page.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        page.call("ocrPhoto", "{\"ocrUrl\":\"" + server.url() + "/ocr\"}");
        assertTrue(screen().endsWith("ExCameraActivity"));

        server.answer("/getEnableHybridApp", "{\"success\":true,\"data\":{\"appIndex\":\"index.html\",\"fileUrl\":\"" + server.url() + "/pkg.zip\",\"ver\":2,\"channel\":1}}");
        page.api("cloudoffice.checkWorkbenchUpdate", "{}");
        page.await(() -> page.loaded().contains("CloudHub"));
        assertTrue(page.loaded(), page.loaded().startsWith("javascript:CloudHubJSBridge.callback(5,{\"success\":\"true\""));
        assertTrue(server.await("getEnableHybridApp").contains("101091520"));
        server.answer("/openapi/v1/ticket/check.json", "{\"success\":true,\"errorCode\":0,\"error\":\"\",\"data\":{\"ticket\":\"T-77\"},\"ticket\":\"T-77\"}");
        Object js = shadowOf(page.webView).getJavascriptInterface("AndroidInterface");
        java.lang.reflect.Method call = js.getClass().getMethod("call", String.class);
        call.setAccessible(true);
        call.invoke(js, "cloudhub://:6/config?" + android.net.Uri.encode("{\"appId\":\"10109\",\"nonceStr\":\"n1\",\"signature\":\"sig\",\"timeStamp\":\"1700000000\",\"jsApiList\":[\"ui.toast\"]}"));
        page.await(() -> page.loaded().contains("T-77"));
        assertTrue(page.loaded(), page.loaded().startsWith("javascript:CloudHubJSBridge.callback(6,{\"success\":\"true\""));
        assertTrue(server.await("ticket/check.json").contains("\"signature\":\"sig\""));
    }

    /** openChat with a group that isn't stored yet: the app fetches the groups, then opens the chat. */
    @Test
    public void openChatFetchesAGroupNotStoredYet() throws Exception {
        server.answer("/ecLite/convers/v4/", "{\"success\":true,\"errorCode\":0,\"data\":{\"count\":1,\"updateTime\":\"2026-01-01 10:00:00\","
                + "\"unreadTotal\":0,\"more\":false,\"list\":[{\"groupId\":\"g-new\",\"groupType\":2,\"groupName\":\"Launch\","
                + "\"unreadCount\":0,\"status\":3,\"participantIds\":[\"u2\",\"u3\"]}]}}");
        // the IM connection's server (the app points it at the open endpoint as it comes to the foreground)
        ConnectionBase.getInstance().serverUrl = server.url() + "/";
        assertEquals("true", ask("openChat", "{\"groupId\":\"g-new\"}").getString("success"));
        Intent chat = page.started();
        assertScreen(chat, ChatActivity.class);
        assertEquals("g-new", chat.getStringExtra("groupId"));
    }
}
