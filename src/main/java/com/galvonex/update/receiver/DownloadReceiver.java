/*
 * Unpacks the message, status, type, progress and total extras of a download broadcast and
 * forwards them to RemoteManager, choosing a status-only or a progress dispatch by type.
 */
package com.galvonex.update.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import e.k.a.ipc.RemoteManager;

/**
 * 新版版本下载接收器
 */

public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each extra keeps its zero or empty default when absent, so a bare intent is dispatched
        // as type 0 with status 0.
        String doc = "";
        int status = 0;
        int doneCode = 0;

        long progress = 0;
        long total = 0;

        if (intent.hasExtra("message")) {
            doc = intent.getStringExtra("message");
        }

        if (intent.hasExtra("status")) {
            status = intent.getIntExtra("status", 0);
        }

        if (intent.hasExtra("type")) {
            doneCode = intent.getIntExtra("type", 0);
        }

        if (intent.hasExtra("progress")) {
            progress = intent.getLongExtra("progress", 0L);
        }

        if (intent.hasExtra("total")) {
            total = intent.getLongExtra("total", 0L);
        }

        // type 0 only reports a status; types 1 and 2 also carry progress values
        if (doneCode == 0) {
            RemoteManager.getInstance().dispatchStatus(doc, status);
        } else if (doneCode == 2 || doneCode == 1) {
            // Types other than 0, 1 and 2 match neither branch and are dropped.
            RemoteManager.getInstance().dispatchCallback(doc, status, doneCode, progress, total);
        }
    }
}
