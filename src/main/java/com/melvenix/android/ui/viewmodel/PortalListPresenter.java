/*
 * Loads the cached portal app list for a PortalView off the main thread, removes duplicates and,
 * under one condition, a single app, and then shows the result. The loading flag gates new loads,
 * and requestId lets cancelLoad stop the running task. When the list comes back empty, one network
 * refresh of the app list is requested for the life of this presenter. setView or attachView must
 * be called before a load finishes, because onSuccess calls view directly.
 */
package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.base.Startable;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PortalModelCache;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.appsort.PortalView;
import com.melvenix.android.util.AppOperationUtil;
import com.melvenix.android.util.NetworkUtils2;
import com.dornemex.eas.eclite.model.PortalModel;
import e.k.a.task.TaskManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PortalListPresenter implements Startable {
    /**
     * Cleared on error, on success and on cancel; while it is set, loadPortals returns without
     * starting a task.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);
    private PortalView view;

    private List<PortalModel> portalModels = new ArrayList();
    private PortalModelCache portalDao = new PortalModelCache("");
    private int requestId;
    /**
     * Once true, an empty result no longer triggers a network refresh.
     */
    private boolean emptyHintShown = false;

    public void loadPortals() {
        if (!loading.get()) {
            requestId = TaskManager.execute(null, new TaskManager.TaskCallback<Object>() {
                List<PortalModel> portals;

                @Override
                public void onError(Object o, AbsException absException) {
                    loading.set(false);
                }

                @Override
                public void doInBackground(Object input) throws AbsException {
                    loading.set(true);
                    portals = portalDao.queryAll();
                    // Drop duplicates while keeping the order
                    if (portals != null && portals.size() > 2) {
                        LinkedHashSet<PortalModel> hs = new LinkedHashSet<PortalModel>(portals);
                        portals.clear();
                        portals.addAll(hs);
                    }

                    // After the cutoff date, hide app 900003 outside the personal space
                    if (portals != null && AppOperationUtil.isActiveAfter("2016-10-22 00:00:00") && !UserPrefs.isPersonalSpace()){
                        Iterator<PortalModel> it = portals.iterator();
                        while (it.hasNext()) {
                            PortalModel localPortalModel = it.next();
                            if ("900003".equals(localPortalModel.getAppId())) {
                                it.remove();
                                break;
                            }
                        }

                    }
                }

                @Override
                public void onSuccess(Object input) {
                    // The same portalModels list is cleared and refilled, so the view always gets
                    // the same list object.
                    portalModels.clear();
                    if (portals != null) {
                        portalModels.addAll(portals);
                    }
                    view.showPortalApps(portalModels);
                    loading.set(false);

                    // Nothing cached yet: ask once for a fresh app list
                    if ((portalModels == null || portalModels.isEmpty()) && !emptyHintShown) {
                        emptyHintShown = true;
                        String lastTime = app.store.UserPrefs.getInstance().getAppLastUpdateTime();
                        if (NetworkUtils2.isNetworkAvailable(MelvenixApplication.getContext())) {
                            AppOperationUtil.refreshAppList(lastTime);
                        }
                    }
                }
            });
        }

    }

    /**
     * Cancels by the id of the last started task and clears the flag, so a new load can start at
     * once.
     */
    public void cancelLoad() {
        TaskManager.getInstance().getThreadPool().cancelTask(requestId, true);
        loading.set(false);
    }

    public void setView(PortalView view) {
        this.view = view;
    }

    public void attachView(PortalView view) {
        setView(view);
    }

    /** Stops the running load. */
    public void detachView() {
        cancelLoad();
    }

    public void loadAppList() {
        loadPortals();
    }

    @Override
    public void start() {

    }
}
