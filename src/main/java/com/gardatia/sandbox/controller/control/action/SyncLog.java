package com.gardatia.sandbox.controller.control.action;

public class SyncLog {
}
