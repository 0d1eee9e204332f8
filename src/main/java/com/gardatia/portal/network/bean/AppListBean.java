/*
 * Response holding a list of AppInfo entries and an integer hasMore value alongside
 * BaseResponseBean's content; apps stays null until setApps runs.
 */
package com.gardatia.portal.network.bean;

import java.util.ArrayList;

public class AppListBean extends BaseResponseBean {

    private ArrayList<AppInfo> apps;
    private int hasMore;

    public ArrayList<AppInfo> getApps() {
        return apps;
    }

    public int getHasMore() {
        return hasMore;
    }

    public void setApps(ArrayList<AppInfo> apps) {
        this.apps = apps;
    }

    public void setHasMore(int hasMore) {
        this.hasMore = hasMore;
    }

}
