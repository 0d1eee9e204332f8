package com.gardatia.sandbox.controller.control.background;

public class BackgroundAllowList {
}
