package com.gardatia.sandbox.sdk.daemon.support;

public class AppManager {
}
