/*
 * Gathers the ads cached for the "application" location, filters them on a background task and
 * hands the result to the PortalView. A load starts from refresh or from a CommonAd event on the
 * Otto bus, and the running flag keeps a second load from starting while one is in flight. setView
 * must be called before the first load finishes, because each completion calls view.showAds
 * without a null check.
 */
package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.dao.CommonAdCache;
import com.melvenix.android.data.prefs.CommonAdPrefs;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.appsort.PortalView;
import com.melvenix.android.util.AdCache;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.galvonex.utils.ReminderPolicy;

import e.k.a.task.TaskManager;
import com.squareup.otto.Subscribe;

import lombok.EqualsAndHashCode;
import lombok.Getter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

@EqualsAndHashCode
public class AppAdPresenter implements ListLifecycleCallbacks {

    @Getter
    private PortalView view;

    /**
     * Id returned by TaskManager.execute for the latest load; each new load overwrites it, so
     * teardown cancels only the most recent task.
     */
    @Getter
    private int loadingTaskId;

    /**
     * Set in doInBackground and cleared in onSuccess or onError; while true, loadAds returns at
     * once, so a trigger during a load is dropped, not queued. It is volatile because the task
     * callbacks write it and loadAds reads it.
     */
    @Getter
    private volatile boolean running = false;

    /**
     * Keys of ads closed in this session; an ad whose key is here is left out of later loads even
     * when CommonAdPrefs holds no flag for it.
     */
    @Getter
    private Set<String> closeKeys = new LinkedHashSet<>();

    public void setView(PortalView view) {
        this.view = view;
    }

    public boolean isRunning() {
        return this.running;
    }

    public void registerEventBus() {
        BusProvider.register(this);
    }

    @Override
    public void onHide() {
    }

    public void addCloseKey(String key) {
        if (key == null) return;
        closeKeys.add(key);
    }

    public void refresh() {
        // Cached ads are shown first; the cache refetch only runs once ReminderPolicy says the
        // reminder interval has passed.
        loadAds();
        if (ReminderPolicy.isRemindIntervalPassed()) {
            AdCache.refreshAllAds("application");
        }
    }

    @Subscribe
    public void onADLoaded(CommonAd ad) {
        // The location check ignores case, so "Application" also triggers a reload; ads for any
        // other location are ignored.
        if (ad == null || !"application".equalsIgnoreCase(ad.location))
            return;
        loadAds();
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onCreate() {
        BusProvider.register(this);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        TaskManager.getInstance().getThreadPool().cancel(loadingTaskId, true);
        BusProvider.unregister(this);
    }

    @Override
    public void onDestroyView() {
        TaskManager.getInstance().getThreadPool().cancel(loadingTaskId, true);
        BusProvider.unregister(this);
    }

    @Override
    public String toString() {
        return "AppAdPresenter(mView=" + getView() + ", mLoadingTaskId=" + getLoadingTaskId() + ", bRunning="
                + isRunning() + ", mCloseKeyArray=" + getCloseKeys() + ")";
    }

    private void loadAds() {
        if (running) return;
        loadingTaskId = TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
            // Both lists belong to this task object, so each load starts with an empty result.
            List<CommonAdList> adLists;
            List<CommonAd> adsToShow = new ArrayList<>();

            @Override
            public void onError(String input, AbsException e) {
                running = false;
                view.showAds(null);
            }

            @Override
            public void doInBackground(String input) throws AbsException {
                running = true;
                adLists = CommonAdCache.getInstance().getAds("application");
                // An empty cache leaves adsToShow empty, and onSuccess then shows null.
                if (adLists == null || adLists.isEmpty()) return;
                for (int i = 0; i < adLists.size(); i++) {
                    CommonAdList list = adLists.get(i);
                    if (list == null || list.ads == null || list.ads.isEmpty())
                        continue;

                    List<CommonAd> adList = list.ads;
                    for (CommonAd ad : adList) {
                        if (!ReminderPolicy.isAdInTime(ad))
                            continue; // 未到展示时间
                        // An ad is dropped when its key has a true flag in CommonAdPrefs or is in
                        // closeKeys; e.g. key "k1" passed to addCloseKey is hidden even while its
                        // pref is false. A null key skips the pref lookup.
                        if (ad.key != null && CommonAdPrefs.getBoolean(ad.key) || closeKeys.contains(ad.key)) { // 已经被关闭
                            continue;
                        }
                        adsToShow.add(ad);
                    }
                }
            }

            @Override
            public void onSuccess(String input) {
                // The view gets null rather than an empty list when nothing passes the filters.
                if (adsToShow == null || adsToShow.isEmpty()) {
                    view.showAds(null);
                } else {
                    view.showAds(adsToShow);
                }
                running = false;
            }
        });
    }
}
