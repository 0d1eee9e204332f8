package com.dornemex.xuntong.lightapp.runtime.sa.operation.storage;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.ValueProvider;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BridgeHarnessB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageOperationsBTest {

    @Test
    public void setGetRemoveClearThroughStorageApi() {
        BridgeHarnessB page = new BridgeHarnessB(Robolectric.buildActivity(Activity.class).setup().get());
        ValueProvider appGroup = () -> "app-42";

        String set = page.api("storage.setItem", "{\"key\":\"k1\",\"value\":\"v-one\"}", appGroup);
        assertTrue(set, set.startsWith("javascript:CloudHubJSBridge.callback(5,") && set.contains("\"success\":\"true\""));
        String got = page.api("storage.getItem", "{\"key\":\"k1\"}", appGroup);
        assertTrue(got, got.contains("\"value\":\"v-one\""));
        // another app's group does not see it; the shared group is a separate store
        String other = page.api("storage.getItem", "{\"key\":\"k1\"}", (ValueProvider) () -> "app-43");
        assertTrue(other, !other.contains("v-one"));

        String removed = page.api("storage.removeItem", "{\"key\":\"k1\"}", appGroup);
        assertTrue(removed, removed.contains("\"success\":\"true\""));
        assertTrue(!page.api("storage.getItem", "{\"key\":\"k1\"}", appGroup).contains("v-one"));

        page.api("storage.setItem", "{\"key\":\"k2\",\"value\":\"v2\"}", appGroup);
        String cleared = page.api("storage.clear", "{}", appGroup);
        assertTrue(cleared, cleared.contains("\"success\":\"true\""));
        assertTrue(!page.api("storage.getItem", "{\"key\":\"k2\"}", appGroup).contains("v2"));
    }

    @Test
    public void setItemRejectsMissingValueAndHostWithoutGroup() {
        BridgeHarnessB page = new BridgeHarnessB(Robolectric.buildActivity(Activity.class).setup().get());
        String noValue = page.api("storage.setItem", "{\"key\":\"k\"}", (ValueProvider) () -> "a");
        assertTrue(noValue, noValue.contains("\"success\":\"false\""));
        String noHost = page.api("storage.getItem", "{\"key\":\"k\"}", null);
        assertTrue(noHost, noHost.contains("\"success\":\"false\""));
    }
}
