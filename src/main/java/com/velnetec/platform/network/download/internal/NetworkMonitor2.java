/*
 * Contract exposing a content length, a network intent callback and the current NetworkInfo.
 */
package com.velnetec.platform.network.download.internal;

import android.content.Intent;
import android.net.NetworkInfo;

interface NetworkMonitor2 {

    long getContentLength();

    void onNetworkIntent(Intent intent);

    NetworkInfo getNetworkInfo();
}
