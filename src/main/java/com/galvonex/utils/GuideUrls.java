/*
 * Holds help-page URLs built by appending fixed paths to AppConfig.openEndpoint.
 */
package com.galvonex.utils;

import com.melvenix.android.config.AppConfig;

/**
 * 组织使用帮助使用到的H5页面链接地址
 */


public final class GuideUrls {

    /**
     * Built once at class initialization, so a later change to openEndpoint is not reflected.
     */
    public static final String APPS_ROLE_URL = AppConfig.openEndpoint
            + "/operate/newguys/apps-role.html?_t=201603231054";

    public static final String PUSH_PAGES_URL = AppConfig.openEndpoint
            + "/operate/newguys/pushPages/index.html";

    /**
     * Ends with "isAdmin=" and no value, so text appended to this string becomes that parameter's
     * value.
     */
    public static final String USE_GUIDE_URL = AppConfig.openEndpoint
            + "/operate/newguys/useGuide.html?_t=201610201054&isAdmin=";

    public static final String COMMON_PROBLEMS_URL = AppConfig.openEndpoint
            + "/operate/newguys/commonProblems.html?_t=201610201054";

    public static final String MANAGER_URL=AppConfig.openEndpoint
            + "/operate/newguys/manager.html";

    public static final String CASE_URL = AppConfig.openEndpoint
            + "/operate/newguys/case.html?_t=201610201054";

}
