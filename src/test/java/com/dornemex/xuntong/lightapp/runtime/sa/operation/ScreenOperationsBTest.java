package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galvonex.checkin.domain.KDLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Writer t1b: operations that open a screen for the page (and hand its result back). */
@RunWith(RobolectricTestRunner.class)
public class ScreenOperationsBTest {
    private Activity activity;
    private BridgeHarnessB page;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new BridgeHarnessB(activity);
    }

    private ShadowActivity.IntentForResult openedForResult(String screen) {
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no screen opened", sent);
        assertTrue(sent.intent.getComponent().getClassName(), sent.intent.getComponent().getClassName().endsWith("." + screen));
        return sent;
    }

    private String answer(ShadowActivity.IntentForResult sent, Intent result) {
        page.results.dispatchActivityResult(sent.requestCode, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        return page.last();
    }

    @Test
    public void scanQrCodeReturnsScannedText() throws Exception {
        page.call("scanQRCode", "{\"needResult\":1}");
        ShadowActivity.IntentForResult sent = openedForResult("CameraFetureBizActivity");
        String r = answer(sent, new Intent().putExtra("qrcode_string_data", "https://qr.test/abc"));
        assertTrue(r, r.contains("\"qrcode_str\":\"https:\\/\\/qr.test\\/abc\"") && r.contains("\"success\":\"true\""));
    }

    @Test
    public void previewImageOpensViewerAtCurrent() throws Exception {
        page.call("previewImage", "{\"urls\":[\"https://img.test/a.jpg\",\"https://img.test/b.png\"],\"current\":\"https://img.test/b.png\"}");
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertNotNull(i);
        assertTrue(i.getComponent().getClassName().endsWith(".MultiImagesFrameActivity"));
        assertEquals(1, i.getIntExtra("click_positon", -1));
        assertEquals(2, ((java.util.List<?>) i.getSerializableExtra("pictures")).size());
    }

    @Test
    public void iAppRevisionReturnsSignature() throws Exception {
        page.call("iAppRevision", "{\"maxWidth\":300,\"maxHeight\":200}");
        ShadowActivity.IntentForResult sent = openedForResult("SignActivity");
        assertEquals(300, sent.intent.getIntExtra("extra_max_width", 0));
        String r = answer(sent, new Intent().putExtra("extra_base64", "iVBORw0KGgo").putExtra("extra_width", 300).putExtra("extra_height", 200));
        assertTrue(r, r.contains("\"bitmap\":\"iVBORw0KGgo\"") && r.contains("\"success\":\"true\""));
    }

    @Test
    public void selectLocationReturnsPickedPlace() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        page.call("selectLocation", "{\"latitude\":30.5,\"longitude\":114.3}");
        ShadowActivity.IntentForResult sent = openedForResult("SelectLocationActivityV2");
        KDLocation picked = new KDLocation();
        picked.setLatitude(31.2);
        picked.setLongitude(121.4);
        picked.setFeatureName("Pier 3");
        String r = answer(sent, new Intent().putExtra("location", picked));
        assertTrue(r, r.contains("\"name\":\"Pier 3\"") && r.contains("\"latitude\":31.2") && r.contains("\"success\":\"true\""));
    }

    @Test
    public void extPersonInfoAndPersonInfoOpenExternalUser() throws Exception {
        page.call("extPersonInfo", "{\"openId\":\"u7_ext\"}");
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertTrue(i.getComponent().getClassName().endsWith(".XTUserInfoFragmentActivity"));
        assertEquals("u7_ext", i.getStringExtra("userId"));
        page.call("personInfo", "{\"openId\":\"u8_ext\"}");
        assertEquals("u8_ext", shadowOf(activity).getNextStartedActivity().getStringExtra("userId"));
    }

    @Test
    public void savePicCopiesImageIntoGallery() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        String url = "https://img.test/poster.png";
        String name = new com.attosoft.imagechoose.compat.DefaultFileNameGenerator().generate(url);
        java.io.File cached = new java.io.File(com.galvonex.common.util.CacheDirUtils.getCacheDir(activity).getAbsolutePath() + name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(cached)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        page.call("savePic", "{\"url\":\"" + url + "\"}");
        for (int i = 0; i < 100 && (page.last() == null || !page.last().contains("success")); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        java.io.File saved = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera/" + cached.getName() + ".jpg");
        assertTrue(saved.getPath() + " " + page.scripts, saved.exists());
        assertEquals(4, saved.length());
        assertTrue(page.last(), page.last().contains("\"success\":\"true\""));
    }

    @Test
    public void selectPhotoOpensChooserWithLimit() throws Exception {
        page.call("selectPhoto", "{\"maxSelectCount\":3}");
        ShadowActivity.IntentForResult sent = openedForResult("MultiImageChooseActivity");
        assertEquals(3, sent.intent.getIntExtra("max", 0));
        assertEquals(RequestCodes.CHOOSE_IMAGE, sent.requestCode);
    }
}
