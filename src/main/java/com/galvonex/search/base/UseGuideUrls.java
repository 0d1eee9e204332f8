/*
 * Holds the use-guide page address, built by appending a fixed path to the app's base URL.
 */
package com.galvonex.search.base;

import app.global.AppGlobals;

public final class UseGuideUrls {
    public static final String USE_GUIDE_URL = AppGlobals.getBaseUrl() + "/operate/newguys/useGuide.html?_t=201610201054&isAdmin=";
}
