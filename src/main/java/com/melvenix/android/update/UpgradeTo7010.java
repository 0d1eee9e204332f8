/*
 * Migration tied to marker "7_0_1_0". needsUpgrade returns AppPrefs.isUpdatedTo for it, and
 * doUpgrade writes 0 to one team preference.
 */
package com.melvenix.android.update;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;

public class UpgradeTo7010 implements Upgrade {
    @Override
    public boolean needsUpgrade() {
        return AppPrefs.isUpdatedTo("7_0_1_0");
    }

    @Override
    public void doUpgrade() {
        //重置待办通知的更新时间
        TeamPrefs.setLong("todo_notice_updatetime", 0);
    }
}
