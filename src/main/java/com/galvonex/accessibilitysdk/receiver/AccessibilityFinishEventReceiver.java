/*
 * Listens for broadcasts and, only when the action equals finishAction, tells the CoverManager
 * singleton to dispatch its finish event; any other action is ignored.
 */
package com.galvonex.accessibilitysdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.permission.cover.CoverManager;

public class AccessibilityFinishEventReceiver extends BroadcastReceiver {
    private String finishAction = "com.galvonex.client.accessibility.finish";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!finishAction.equals(intent.getAction())) {
            return;
        }
        CoverManager.getInstance().dispatchEventFinish();
    }
}
