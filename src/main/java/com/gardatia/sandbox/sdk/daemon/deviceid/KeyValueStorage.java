package com.gardatia.sandbox.sdk.daemon.deviceid;

public class KeyValueStorage {
}
