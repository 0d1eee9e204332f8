package com.gardatia.sandbox.controller.control.policy;

public class AppStateMonitor {
}
