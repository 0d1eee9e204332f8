/*
 * Forwards screen on and off broadcasts to its observers as one Boolean value.
 */
package com.gardatia.sandbox.controller.control.action;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.gardatia.sandbox.controller.control.observer.BaseReceiver;

public class ScreenStateReceiver extends BaseReceiver {
    public ScreenStateReceiver(Context context) {
        super(context);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        addFilter(filter);
    }

    @Override
    protected void onIntent(Intent intent) {
        if (intent == null)
            return;
        // Sends true for screen-on and false for every other action this filter lets through,
        // which here is screen-off.
        notifyValue(Boolean.valueOf(Intent.ACTION_SCREEN_ON.equals(intent.getAction())));
    }
}
