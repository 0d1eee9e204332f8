/*
 * Holds one process-wide list of whitelisted package names, created lazily through the
 * holder-class idiom on the first getInstance call. addWhiteAppList replaces the whole list while
 * dropping duplicates, and getWhiteAppList hands out that same list object, so callers see and can
 * change the live contents.
 */
package com.garsadex.ssl.l3vpn.service;

import java.util.ArrayList;
import java.util.List;

/**
 * App持有类，业务需要管理的APP存放在AppStore中
 * 
 */
public class AppStore {
    // 白名单列表
    private List<String> mL3VPNWhiteAppList;

    private static final String TAG = "AppStore";

    /**
     * 实例对象持有类, 保证对象单例运行
     */
    private static class InstanceHolder {
        static final AppStore INSTANCE = new AppStore();
    }

    /**
     * 获取单例对象
     */
    public static AppStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * clear白名单列表，并根据携带的参数添加即将运行白名单列表
     * 
     * @param configTunApps 即将运行白名单列表
     */
    public void addWhiteAppList(List<String> configTunApps) {
        // Cleared before the null/empty check, so passing null or an empty list empties the
        // whitelist.
        mL3VPNWhiteAppList.clear();
        if (configTunApps == null || configTunApps.size() == 0) {
            return;
        }
        for (String tunApp : configTunApps) {
            if (!mL3VPNWhiteAppList.contains(tunApp)) {
                mL3VPNWhiteAppList.add(tunApp);
            }
        }
    }

    /**
     * 获取白名单
     * 
     * @return 白名单列表
     */
    public List<String> getWhiteAppList() {
        return mL3VPNWhiteAppList;
    }

    private AppStore() {
        mL3VPNWhiteAppList = new ArrayList<String>();
    }
}
