package com.gardatia.sandbox.sdk.daemon.deviceid;

import android.content.Context;
/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class KeyValueStorage {

    public KeyValueStorage(Context arg0, String arg1) {
    }

    public KeyValueStorage() {
    }

    public void lock(int arg0, int arg1, boolean arg2) {
    }

    public void unlock() {
    }
}
