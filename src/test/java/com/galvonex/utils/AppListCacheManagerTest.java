package com.galvonex.utils;

import static org.junit.Assert.assertEquals;

import com.galvonex.domain.AppListData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A group's stored app list, read back into the apps of the chat's app bar. */
@RunWith(RobolectricTestRunner.class)
public class AppListCacheManagerTest {

    @Test
    public void aPayloadWithoutItsAppListReadsAsAnEmptyOne() {
        AppListData empty = new AppListData();
        empty.setGroupId("g74");
        empty.setAppList("{\"appList\":[]}");
        AppListData missing = new AppListData();
        missing.setGroupId("g74");
        missing.setAppList("{\"groupId\":\"g74\"}");
        assertEquals(AppListCacheManager.parseAppList(empty), AppListCacheManager.parseAppList(missing));
    }
}
