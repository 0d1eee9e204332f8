package com.gardatia.sandbox.app.ui;

public class AppUiHelper {
}
