package com.galvonex.imsdk.mars.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvonex.logsdk.Logger;

/**
 * Target of the broadcasts MarsServiceNative sends when it is created (code 1) and MarsServiceStub
 * sends when a push could not be handed to the app (code 2). Its delivery starts the app's process
 * if it is not running, so the proxy binds the service again; the code is only logged.
 */
public class DummyBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.saveLogByType("DummyBroadcastReceiver", "code " + intent.getIntExtra("code", 0));
    }
}
