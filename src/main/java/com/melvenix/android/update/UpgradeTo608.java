/*
 * Migration for marker "6_0_8". doUpgrade clears cached messages, then records the marker in
 * AppPrefs. needsUpgrade returns isUpdatedTo for it.
 */
package com.melvenix.android.update;

import com.melvenix.android.data.prefs.AppPrefs;
import com.dornemex.eas.eclite.cache.Cache;

public class UpgradeTo608 implements Upgrade {

    @Override
    public boolean needsUpgrade() {
        return AppPrefs.isUpdatedTo("6_0_8");
    }

    @Override
    public void doUpgrade() {
        Cache.clearMessages();
        AppPrefs.markUpdatedTo("6_0_8");
    }
}
