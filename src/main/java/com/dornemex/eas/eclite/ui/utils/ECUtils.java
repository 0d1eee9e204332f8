package com.dornemex.eas.eclite.ui.utils;

import java.util.Map;

/**
 * 企业相关的工具
 */
public class ECUtils {

    /**
     * 解析 url 中 ? 之后的参数
     */
    public static Map<String, String> formatUrlToParam(String url) {
        return AccountUtils.parseQueryParams(url);
    }

    /**
     * 会话失效时清除当前企业的登录信息
     */
    public static void clreanEnterprise() {
        AccountUtils.clearOpenIds();
        AccountUtils.clearLoginCache();
    }
}
