package com.gardatia.sandbox.controller.control.app;

public class PermissionManager {
}
