package com.galvonex.location;

/**
 * The host app's location settings: which provider to use (1 AMap, 2 Baidu, 3 Tencent) and where
 * the status and code reports go.
 */
public interface LocationProvider {
    int getLocationMode();

    void saveLocation(int businessType, int status);

    void setRefreshInterval(int code);
}
