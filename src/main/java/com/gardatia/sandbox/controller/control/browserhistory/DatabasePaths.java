package com.gardatia.sandbox.controller.control.browserhistory;

public class DatabasePaths {
}
