/*
 * Receives any broadcast it is registered for and only writes a debug log line under the
 * CheckinReceiver tag; the intent itself is never read.
 */
package com.galvonex.checkin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvonex.logsdk.Logger;

public class CustomShortCutReceiver extends BroadcastReceiver {

    private static final String TAG = "CheckinReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug(TAG, "on short cut created");
    }
}
