/*
 * One route target: matches tests a path, and launch starts it with the request's flags, extras
 * and callback key.
 */
package com.galvonex.framework.router;

import android.content.Context;
import android.os.Bundle;

public interface RouteItem {

    boolean matches(String path);

    void launch(Context context, String path, int launchFlags, Bundle extras, String callbackId);
}
