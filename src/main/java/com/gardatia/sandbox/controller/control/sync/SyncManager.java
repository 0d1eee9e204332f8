package com.gardatia.sandbox.controller.control.sync;

public class SyncManager {
}
