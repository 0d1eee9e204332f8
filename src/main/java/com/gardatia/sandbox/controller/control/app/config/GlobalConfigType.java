package com.gardatia.sandbox.controller.control.app.config;

public class GlobalConfigType {
}
