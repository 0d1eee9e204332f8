package com.gardatia.sandbox.controller.control.app.custom;

public class AppCustomConfig {
}
