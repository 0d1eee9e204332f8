package com.melvenix.android.update;

import com.melvenix.android.data.prefs.AccountPrefs;
import com.melvenix.android.data.prefs.AppPrefs;

public class UpgradeTo509 implements Upgrade {

    @Override
    public boolean needsUpgrade() {
        // The return value of isUpdatedTo decides directly whether the step runs.
        return AppPrefs.isUpdatedTo("5.0.9.1");
    }

    @Override
    public void doUpgrade() {
        AccountPrefs.setMCloudParamLastUpdateTime("");
        // The marker is written after the reset, so a crash before it repeats the reset.
        AppPrefs.markUpdatedTo("5.0.9.1");
    }
}
