/*
 * A Runnable that passes a prepared QQ share bundle to the shared QQShare handle, with a
 * QQShareListener that later reads this task's statisticsType.
 */
package com.melvenix.android.util;

import android.os.Bundle;

class QQShareTask implements Runnable {
    final SharedUtil sharedUtil;
    final Bundle bundle;
    final int statisticsType;

    QQShareTask(SharedUtil sharedUtil, Bundle bundle, int statisticsType) {
        this.sharedUtil = sharedUtil;
        this.bundle = bundle;
        this.statisticsType = statisticsType;
    }

    @Override
    public void run() {
        sharedUtil.qqShare.shareToQQ(sharedUtil.activity, bundle, new QQShareListener(this));
    }
}
