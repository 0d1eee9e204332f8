/*
 * Migration for marker "8_1_0_1". doUpgrade resets the group app list cache's update time, sets
 * the team app update time to 1, records the marker, and logs that it ran. needsUpgrade returns
 * AppPrefs.isUpdatedTo for the marker.
 */
package com.melvenix.android.update;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.dornemex.eas.eclite.cache.GroupAppListCacheItem;
import com.galvonex.logsdk.Logger;

public class UpgradeTo8101 implements Upgrade {

    @Override
    public boolean needsUpgrade() {
        return AppPrefs.isUpdatedTo("8_1_0_1");
    }

    @Override
    public void doUpgrade() {
        GroupAppListCacheItem.resetUpdateTime();
        TeamPrefs.setAppUpdateTime(1);
        AppPrefs.markUpdatedTo("8_1_0_1");
        
        Logger.info("UpgradTo810 upgrad exec");
    }
}
