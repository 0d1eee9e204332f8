/*
 * Single callback that hands an Intent and its Context to an implementer.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.webview;

import android.content.Context;
import android.content.Intent;

public interface IntentHandler {
    void dispatchIntent(Context context, Intent intent);
}
