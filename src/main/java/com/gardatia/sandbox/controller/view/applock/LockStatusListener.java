package com.gardatia.sandbox.controller.view.applock;

import android.app.Dialog;
import android.content.Context;

/**
 * Hears what happens on the lock: status 1 is "forgot the gesture".
 */
public interface LockStatusListener {

    void callback(Context context, Dialog dialog, int status);
}
