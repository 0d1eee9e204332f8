/*
 * Holds three fixed lookup tables keyed 0 to 2 and builds query strings for group and openId
 * lookups. It also keeps a list of listeners by weak reference, so registering does not keep a
 * listener reachable through this model. Both constructors fill the tables the same way, and the
 * Context argument is not kept.
 */
package com.melvenix.android.ui.model;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LightAppModel {

    public interface LightAppListener {


    }

    ////////////////////////////////////////
    //Update type
    public enum UpdateType {

    }

    ////////////////////////////////////////
    private Map<Integer, String> appIdsPrimary = new HashMap<Integer, String>();
    /**
     * Filled once by populateMaps, where each of the keys 0, 1 and 2 gets a fixed string.
     */
    private Map<Integer, String> appIdsSecondary = new HashMap<Integer, String>();
    private Map<Integer, String> appTypeCodes = new HashMap<Integer, String>();

    /**
     * Entries whose listener has been collected are pruned by addListener and removeListener.
     */
    private ArrayList<WeakReference<LightAppListener>> listeners = new ArrayList<WeakReference<LightAppListener>>();

    public LightAppModel(Context context) {
        populateMaps();
    }

    public LightAppModel() {

        populateMaps();
    }

    private void populateMaps() {
        appIdsPrimary.put(0, "101091429;");
        appIdsPrimary.put(1, "101091429");
        appIdsPrimary.put(2, "101091429");

        appIdsSecondary.put(0, "101091419");
        appIdsSecondary.put(1, "101091419");
        appIdsSecondary.put(2, "101091419");

        appTypeCodes.put(0, "10104;");
        appTypeCodes.put(1, "10104;");
        appTypeCodes.put(2, "10104;");
    }


    public void attachContext(Context context) {
    }

    public String buildGroupQuery(
            String eid,
            int gCount, int gType,
            Object... params) {
        // gType is written before gCount whatever the argument order, and params must hold at
        // least one value: params {"g7"}, gCount 5 and gType 2 give "groupId=g7&gType=2&gCount=5".
        return String.format("groupId=%s&gType=%d&gCount=%d", params[0], gType, gCount);
    }

    public String buildOpenIdQuery(
            String eid,
            Object... params) {
        // params[0] must be a String or the cast throws ClassCastException. "abc" yields
        // "openId=abc&gType=1", with gType fixed at 1.
        return String.format("openId=%s&gType=1", (String) params[0]);
    }


    public void addListener(LightAppListener listener) {
        if (listener == null)
            return;

        // Walks backwards so remove(i) shifts no entry still to be visited. It returns early when
        // the same instance is already held, so duplicates are never added.
        for (int i = listeners.size() - 1; i >= 0; --i) {
            LightAppListener otherListener = listeners.get(i).get();
            if (otherListener == null)
                listeners.remove(i);
            else if (otherListener == listener)
                return;
        }

        listeners.add(new WeakReference<LightAppListener>(listener));
    }

    public void removeListener(LightAppListener listener) {
        // Removes every entry holding this instance, plus any cleared one, instead of stopping at
        // the first match.
        for (int i = listeners.size() - 1; i >= 0; --i) {
            LightAppListener otherListener = listeners.get(i).get();
            if (otherListener == null)
                listeners.remove(i);
            else if (otherListener == listener)
                listeners.remove(i);
        }
    }

}
