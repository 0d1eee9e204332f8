/*
 * Contract for delivering chosen file URIs, as a single value and an array, and for reporting
 * whether a receiver is present.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

import android.net.Uri;

public interface FileChooserCallback {
    void onReceiveValue(Uri value, Uri[] fileUris);

    boolean hasValueCallback();
}
