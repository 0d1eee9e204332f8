package com.dornemex.xuntong.lightapp.runtime.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BridgeHarnessB;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** Writer t1b: "shareFile" reached through OperationFactory opens the forward picker with the file message. */
@RunWith(RobolectricTestRunner.class)
public class ShareFileHandlerBTest {

    @Test
    public void shareFileOpensForwardPickerWithFileMessage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BridgeHarnessB page = new BridgeHarnessB(activity);
        String r = page.call("shareFile", "{\"filesList\":[{\"fileId\":\"f-1\",\"fileName\":\"plan.pdf\",\"fileExt\":\"pdf\",\"fileSize\":\"2048\"}]}");
        assertTrue(r, r.contains("\"success\":\"true\""));
        Intent i = shadowOf(activity).getNextStartedActivity();
        assertNotNull(i);
        assertTrue(i.getComponent().getClassName().endsWith(".ForwardingSelectActivity"));
        assertEquals(1, i.getIntExtra("ActionType", 0));
        Object msg = i.getSerializableExtra("ShareMsg");
        Field type = msg.getClass().getField("msgType");
        Field param = msg.getClass().getField("param");
        assertEquals(8, type.getInt(msg));
        JSONObject file = new JSONObject((String) param.get(msg));
        assertEquals("f-1", file.getString("file_id"));
        assertEquals("plan.pdf", file.getString("name"));
    }
}
