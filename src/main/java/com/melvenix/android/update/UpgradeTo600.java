/*
 * Migration with no data changes: needsUpgrade returns AppPrefs.isUpdatedTo for "6_0_0", and
 * doUpgrade only records that marker.
 */
package com.melvenix.android.update;

import com.melvenix.android.data.prefs.AppPrefs;

public class UpgradeTo600 implements Upgrade {

    @Override
    public boolean needsUpgrade() {
        return AppPrefs.isUpdatedTo("6_0_0");
    }

    @Override
    public void doUpgrade() {
        AppPrefs.markUpdatedTo("6_0_0");
    }

}
