/*
 * Migration for marker "7_0_0_1". doUpgrade blanks the app's last update time in UserPrefs and
 * records the marker. needsUpgrade returns AppPrefs.isUpdatedTo for it.
 */
package com.melvenix.android.update;

import com.melvenix.android.data.prefs.AppPrefs;

import app.store.UserPrefs;

public class UpgradeTo7001 implements Upgrade {

    @Override
    public boolean needsUpgrade() {
        return AppPrefs.isUpdatedTo("7_0_0_1");
    }

    @Override
    public void doUpgrade() {
        UserPrefs.getInstance().setAppLastUpdateTime("");
        AppPrefs.markUpdatedTo("7_0_0_1");
    }
}
