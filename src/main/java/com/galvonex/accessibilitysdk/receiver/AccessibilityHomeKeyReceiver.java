package com.galvonex.accessibilitysdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.permission.cover.CoverManager;

/**
 * Registered for the close-system-dialogs broadcast (home key, recent apps): hands it to the
 * cover screens' listeners.
 */
public class AccessibilityHomeKeyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        CoverManager.getInstance().dispatchCoverEvent(context, intent);
    }
}
