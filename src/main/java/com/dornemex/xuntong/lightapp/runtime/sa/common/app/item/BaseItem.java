/*
 * Holds the state and behaviour shared by package-backed items. It keeps the package info and app
 * folder that subclasses set, and lays optional overrides for the first URL, server path and
 * routes over the package values. Subclasses queue listeners in callbacks and later call
 * notifySuccess or notifyFailure. Each of those reports to every queued listener once and leaves
 * the list empty.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common.app.item;

import android.text.TextUtils;
import android.util.Pair;

import com.melvenix.android.domain.H5PackageInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.common.setup.SetupListener;
import com.galvonex.logsdk.SyncLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class BaseItem implements AppItem{
    protected H5PackageInfo appInfo;
    protected String appFolder;
    private String baseServerPathOverride = null;
    private String firstLoadUrlOverride = null;
    private String routersOverride = null;
    /**
     * Written from setup callers and read by the notify methods, which also lock on this item.
     */
    protected List<SetupListener> callbacks = Collections.synchronizedList(new ArrayList<>());
    /**
     * Lazily built cache for getRouters; null means the routes have not been parsed yet.
     */
    private List<Pair<String,String>> routers;

    @Override
    public void setRoutersOverride(String routersOverride) {
        this.routersOverride = routersOverride;
        // Clearing the cache on an empty override makes the next getRouters parse the package's
        // routes again.
        if(TextUtils.isEmpty(routersOverride)) {
            routers = null;
        }
    }

    @Override
    public String getFirstLoadUrl() {
        // A null or empty override falls back to the package value, so appInfo must already be
        // set.
        if (!TextUtils.isEmpty(firstLoadUrlOverride)) {
            return firstLoadUrlOverride;
        }
        return appInfo.getFirstLoadUrl();
    }

    @Override
    public void setBaseServerPathOverride(String baseServerPathOverride) {
        this.baseServerPathOverride = baseServerPathOverride;
    }

    @Override
    public Integer getVersion() {
        return appInfo.getVersion();
    }

    @Override
    public List<Pair<String, String>> getRouters() {
        if (routers == null) {
            routers = new ArrayList<>();

            String routersJsonString = null;
            // A non-empty override wins over the package's routes; with neither, the cached list
            // stays empty.
            if (TextUtils.isEmpty(this.routersOverride)) {
                if (appInfo != null) {
                    routersJsonString = appInfo.getRouters();
                }
            } else {
                routersJsonString = routersOverride;
            }
            if (!TextUtils.isEmpty(routersJsonString)) {
                try {
                    // The JSON must be an array of two-string arrays, e.g. [["/a","index.html"]]
                    // gives one Pair("/a","index.html"). Pairs parsed before a bad entry stay in
                    // the cached list.
                    JSONArray routerArray =  new JSONArray(routersJsonString);
                    for (int i = 0; i < routerArray.length(); i++) {
                        JSONArray routeItem = routerArray.getJSONArray(i);
                        routers.add(new Pair((String) routeItem.get(0), (String) routeItem.get(1)));
                    }
                }catch (JSONException jsonException) {
                    SyncLog.error("BaseItem","getRouters => " + jsonException.getMessage());
                }catch (Exception e) {
                    SyncLog.error("BaseItem","getRouters => " + e.getMessage());
                }
            }
        }

        return routers;
    }

    @Override
    public void setFirstLoadUrlOverride(String firstLoadUrlOverride) {
        this.firstLoadUrlOverride = firstLoadUrlOverride;
    }

    @Override
    public String getAppDirectory() {
        // For example, root "/r/HybridApp", folder "apps", id "123" and version 4 give
        // "/r/HybridApp/apps/123/4/", with a trailing separator.
        return AppItem.appRootDir + File.separator + appFolder + File.separator + appInfo.getAppId() + File.separator + appInfo.getVersion() + File.separator;
    }

    @Override
    public String getBaseServerPath() {
        if (!TextUtils.isEmpty(baseServerPathOverride)) {
            return baseServerPathOverride;
        }
        return appInfo.getBaseServerPath();
    }

    protected synchronized void notifySuccess() {
        // Walking backwards lets remove(i) drop each listener without shifting the ones not yet
        // called.
        for (int i = callbacks.size()-1; i >= 0; i--) {
            callbacks.get(i).onAvailable(this);
            callbacks.remove(i);
        }
    }

    protected synchronized void notifyFailure(String message) {
        for (int i = callbacks.size()-1; i >= 0; i--) {
            // Failures always carry code 0.
            callbacks.get(i).onError(0, message,this);
            callbacks.remove(i);
        }
    }
}
