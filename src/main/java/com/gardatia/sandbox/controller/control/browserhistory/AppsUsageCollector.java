package com.gardatia.sandbox.controller.control.browserhistory;

public class AppsUsageCollector {
}
