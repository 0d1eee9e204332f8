package com.gardatia.portal.network.bean;

import java.util.List;

/**
 * Lists newer app versions using the same AppInfo type as the app list.
 */
public class AppNewVersionBean extends BaseResponseBean {


    /**
     * May be null if the response omits the list.
     */
    private List<AppInfo> appNewVersion;

    public List<AppInfo> getAppNewVersion() {
        return appNewVersion;
    }

    public void setAppNewVersion(List<AppInfo> appNewVersion) {
        this.appNewVersion = appNewVersion;
    }

}
