package com.galvonex.location;

/**
 * Supplies the provider code and receives usage status callbacks from LocationManager2.
 */
public interface LocationConfig {
    /**
     * 定位类型Code
     * 1 -> 高德
     * 2 -> 百度
     * 3 -> 腾讯
     */
    int getType();

    /**
     * 外部App使用定位的状态
     */
    void notifyStatus(int businessType, int status);

    /**
     * 外部App定位状态Code
     * 2 -> 百度
     * 1 -> 高德
     * 3 -> 腾讯
     */
    void notifyCode(int code);
}
