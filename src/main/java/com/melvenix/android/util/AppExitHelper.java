/*
 * Lets other code ask the app-list screens to reload through two in-process broadcasts, sent with
 * LocalBroadcastManager on the application context. It also holds two shared static portal lists
 * that clearCaches empties. groupPortals turns a flat portal list into groups of one. The
 * remaining methods forward to sendForceRefresh, sendQueryAppList, clearCaches or groupPortals.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.config.MelvenixApplication;
import com.dornemex.eas.eclite.model.PortalAppGroup;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.ArrayList;
import java.util.List;

public class AppExitHelper {

    /**
     * Shared mutable state that any class can assign; clearCaches empties it in place before
     * dropping it, and does the same to cachedPortalModels.
     */
    public static List<PortalModel> portalModels;

    public static final void sendForceRefresh() {
        Context appContext = MelvenixApplication.getAppContext();
        LocalBroadcastManager bma = LocalBroadcastManager.getInstance(appContext);
        // Receivers register for this exact action string, so it must match theirs.
        Intent intentRef = new Intent("force_refresh_app_list");
        bma.sendBroadcast(intentRef);
    }

    public static final void sendQueryAppList() {
        Context appContext = MelvenixApplication.getAppContext();
        LocalBroadcastManager bma = LocalBroadcastManager.getInstance(appContext);
        Intent intentRef = new Intent("action_query_app_list");
        bma.sendBroadcast(intentRef);
    }

    public static List<PortalModel> cachedPortalModels;

    /**
     * Clearing before nulling means any other holder of the same list object also sees it empty;
     * null fields are skipped.
     */
    public static void clearCaches() {
        if (portalModels != null) {
            portalModels.clear();
            portalModels = null;
        }
        if (cachedPortalModels != null) {
            cachedPortalModels.clear();
            cachedPortalModels = null;
        }
    }

    /**
     * Each model gets its own group with type_from set, so three models give three one-app groups
     * in input order; null or empty input returns null, not an empty list.
     */
    public static List<PortalAppGroup> groupPortals(List<PortalModel> _pms, int type_from) {
        if (_pms == null || _pms.isEmpty())
            return null;

        List<PortalAppGroup> appGroups = new ArrayList<PortalAppGroup>();
        PortalAppGroup appGroup;
        for (PortalModel model : _pms) {
            appGroup = new PortalAppGroup();
            appGroup.type_from = type_from;
            appGroup.apps.add(model);

            appGroups.add(appGroup);
        }
        return appGroups;
    }

    /** Tells the app-list screens that the apps changed, so they reload. */
    public static void notifyAppsChanged() {
        sendForceRefresh();
    }

    public static void refresh() {
        sendForceRefresh();
    }

    /** Asks the app-list screens to query their list again now that the portal list is loaded. */
    public static void onPortalListLoaded() {
        sendQueryAppList();
    }

    /** Drops the cached portal lists. */
    public static void clearState() {
        clearCaches();
    }

    public static void release() {
        clearCaches();
    }

    public static void onExit() {
        clearCaches();
    }

    public static List<PortalAppGroup> groupPortalList(List<PortalModel> models, int typeFrom) {
        return groupPortals(models, typeFrom);
    }
}
