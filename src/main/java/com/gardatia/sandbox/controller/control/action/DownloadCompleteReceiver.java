/*
 * Listens for the DownloadManager download-complete broadcast and passes the finished download's
 * id, as a string, to its observers.
 */
package com.gardatia.sandbox.controller.control.action;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.gardatia.sandbox.controller.UUSandboxLog;
import com.gardatia.sandbox.controller.control.observer.BaseReceiver;

public class DownloadCompleteReceiver extends BaseReceiver {
    public DownloadCompleteReceiver(Context context) {
        super(context);
        addFilter(new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    protected void onIntent(Intent intent) {
        UUSandboxLog.d("DownloadCompleteReceiver", "handleIntent() is called!");
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // The action is checked again here; any other action is dropped without notifying anyone.
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            UUSandboxLog.d("DownloadCompleteReceiver","intent received!");
            // The id is sent as text, for example "42". When the extra is absent, the default -1
            // gives "-1".
            String id = String.valueOf(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
            notifyValue(id);
        }
    }
}
