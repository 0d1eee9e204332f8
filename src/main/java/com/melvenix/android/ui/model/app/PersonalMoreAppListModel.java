/*
 * Provides the personal space's list of more apps, either fresh from the server or from a local
 * copy, and lets the user ask an administrator to open an app. fetchMoreApps downloads the list,
 * replaces the table in appTagCache with it and reports it. loadCachedApps reads that same table
 * back in a background task, so it returns whatever the last successful fetch stored. Both paths
 * mark apps whose ids PortalModelCache already holds before they report. handleResult picks the
 * view sub-interface that matches each Type, and parseAppList is a separate JSON helper.
 */
package com.melvenix.android.ui.model.app;

import android.os.Message;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.dao.PortalModelCache;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.model.WeakClientModel;
import com.dornemex.eas.eclite.message.openserver.app.PersonalMoreAppListReq;
import com.dornemex.eas.eclite.message.openserver.app.PersonalMoreAppListResp;
import com.dornemex.eas.eclite.message.openserver.app.ToAdminOpenAppReq;
import com.dornemex.eas.eclite.message.openserver.app.ToAdminOpenAppResp;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.aldemex.bean.RecommendAppBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import e.k.a.task.TaskManager;

public class PersonalMoreAppListModel extends WeakClientModel<PersonalMoreAppListModel.PersonalMoreAppView, PersonalMoreAppListModel.Type> {
    /**
     * Local table of the most recently fetched list: fetchMoreApps writes it and loadCachedApps
     * reads it.
     */
    private AppCenterDataHelper appTagCache = new AppCenterDataHelper(MelvenixApplication.getAppContext(), "app_tag_personal_app_list");

    public interface PersonalMoreAppView {

    }

    public interface MoreAppsView extends PersonalMoreAppView {
        void onMoreAppsLoaded(int page, List<PortalModel> appList);
        void onMoreAppsFailed(int page);

        void onCachedAppsLoaded(int page, List<PortalModel> appList);
        void onCachedAppsFailed(int page);
    }

    public interface AllAppsView extends PersonalMoreAppView {
        void onAllAppsLoaded(int page, List<PortalModel> appList);
        void onAllAppsFailed(int page);
    }

    public interface NotifyAdminView extends PersonalMoreAppView {
        void onNotifySucceeded();
        void onNotifyFailed();
    }

    public enum Type {
        GET_MORE_APP_SUCCESS, GET_MORE_APP_FAIL,
        LOAD_MORE_APP_SUCCESS, LOAD_MORE_APP_FAIL,
        GET_MORE_APP_ALL_SUCCESS, GET_MORE_APP_ALL_FAIL,
        NOTIFY_ADMIN_SUCCESS, NOTIFY_ADMIN_FAIL,
    }

    @Override
    protected void handleResult(PersonalMoreAppView view, Type message, Object... results) {
        switch (message) {
            case GET_MORE_APP_SUCCESS:
                if (view instanceof MoreAppsView)
                    ((MoreAppsView) view).onMoreAppsLoaded((Integer) results[0], (List<PortalModel>) results[1]);
                break;
            case GET_MORE_APP_FAIL:
                if (view instanceof MoreAppsView)
                    ((MoreAppsView) view).onMoreAppsFailed((Integer) results[0]);
                break;
            case LOAD_MORE_APP_SUCCESS:
                if (view instanceof MoreAppsView)
                    ((MoreAppsView) view).onCachedAppsLoaded((Integer) results[0], (List<PortalModel>) results[1]);
                break;
            case LOAD_MORE_APP_FAIL:
                if (view instanceof MoreAppsView)
                    ((MoreAppsView) view).onCachedAppsFailed((Integer) results[0]);
                break;

            case GET_MORE_APP_ALL_SUCCESS:
                if (view instanceof AllAppsView)
                    ((AllAppsView) view).onAllAppsLoaded((Integer) results[0], (List<PortalModel>) results[1]);
                break;
            case GET_MORE_APP_ALL_FAIL:
                if (view instanceof AllAppsView)
                    ((AllAppsView) view).onAllAppsFailed((Integer) results[0]);
                break;

            case NOTIFY_ADMIN_SUCCESS:
                if (view instanceof NotifyAdminView)
                    ((NotifyAdminView) view).onNotifySucceeded();
                break;
            case NOTIFY_ADMIN_FAIL:
                if (view instanceof NotifyAdminView)
                    ((NotifyAdminView) view).onNotifyFailed();
                break;
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {

    }

    /**
     * page is not sent with the request. It is only echoed back so the view can tell which load
     * finished.
     */
    public void fetchMoreApps(final int page) {
        final PersonalMoreAppListReq request = new PersonalMoreAppListReq();
        RequestExecutor.executeDeprecated(request, new PersonalMoreAppListResp(), new ResultCallback<BaseResponse2>() {

            @Override
            public void onResult(BaseResponse2 response) {
                if (response.isOk()) {
                    final PersonalMoreAppListResp resp = (PersonalMoreAppListResp) response;
                    // The cache rewrite is posted to handler instead of running inline. deleteAll
                    // runs before bulkInsert, so the table holds only this response's list and not
                    // a mix with an older one.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            appTagCache.deleteAll();
                            appTagCache.bulkInsert(resp.appList);
                        }
                    });
                    List<PortalModel> newList = new ArrayList<PortalModel>();
                    newList.addAll(resp.appList);

                    // mark the apps whose ids are already stored locally as added
                    ArrayList<String> ids = new PortalModelCache("").queryIds();
                    // Matching apps get reqStatus 2 and the added flag, and a null id list leaves
                    // every app unmarked. For example, with stored ids [a1] and fetched apps a1
                    // and a2, only a1 is marked.
                    for (PortalModel model : newList) {
                        if (ids != null && ids.contains(model.getAppId())) {
                            model.reqStatus = 2;
                            model.setAdded(true);
                        }
                    }

                    notifyListeners(Type.GET_MORE_APP_SUCCESS, page, newList);
                } else
                    notifyListeners(Type.GET_MORE_APP_FAIL, page);
            }
        });
    }

    public void loadCachedApps(final int page) {
        // TaskManager receives page only to hand it back. doInBackground does the database reads,
        // and onSuccess reports the list collected in cachedApps.
        TaskManager.execute(page, new TaskManager.TaskCallback<Integer>() {
            List<PortalModel> cachedApps = new ArrayList<>();
            @Override
            public void onError(Integer param, AbsException e) {
                notifyListeners(Type.LOAD_MORE_APP_FAIL, page);
            }

            @Override
            public void doInBackground(Integer param) throws AbsException {
                // The marking rule is the same as in fetchMoreApps: an app counts as added when
                // PortalModelCache holds its id.
                final List<PortalModel> apps = appTagCache.queryAll();
                ArrayList<String> ids = new PortalModelCache("").queryIds();
                for (PortalModel model : apps) {
                    if (ids != null && ids.contains(model.getAppId())) {
                        model.reqStatus = 2;
                        model.setAdded(true);
                    }
                }
                cachedApps.addAll(apps);
            }

            @Override
            public void onSuccess(Integer param) {
                notifyListeners(Type.LOAD_MORE_APP_SUCCESS, page, cachedApps);
            }
        });
    }

    public void notifyAdmin(String appId) {
        // Only the app id is sent, and the outcome is reported solely through isOk as
        // NOTIFY_ADMIN_SUCCESS or NOTIFY_ADMIN_FAIL.
        final ToAdminOpenAppReq request = new ToAdminOpenAppReq();
        request.setAppId(appId);
        RequestExecutor.executeDeprecated(request, new ToAdminOpenAppResp(), new ResultCallback<BaseResponse2>() {

            @Override
            public void onResult(BaseResponse2 response) {
                if (response.isOk()) {
                    notifyListeners(Type.NOTIFY_ADMIN_SUCCESS);
                } else
                    notifyListeners(Type.NOTIFY_ADMIN_FAIL);
            }
        });
    }

    /**
     * Reads the "data" array of jsonResult into RecommendAppBean objects, in array order. Every
     * element needs all five string keys, because getString throws JSONException on a missing key
     * and that stops the whole parse. An empty array gives an empty list.
     */
    public List<RecommendAppBean> parseAppList(JSONObject jsonResult) throws JSONException {
        List<RecommendAppBean> appBeens = new ArrayList<RecommendAppBean>();
        JSONArray appArray = jsonResult.getJSONArray("data");

        for (int i = 0; i < appArray.length(); i++) {
            RecommendAppBean appBeen = new RecommendAppBean();
            JSONObject jsonObject = appArray.getJSONObject(i);
            appBeen.setAppName(jsonObject.getString("appName"));
            appBeen.setEId(jsonObject.getString("eId"));
            appBeen.setAppId(jsonObject.getString("appId"));
            appBeen.setRecommendImg(jsonObject.getString("recommendImg"));
            appBeen.setId(jsonObject.getString("id"));
            appBeens.add(appBeen);
        }
        return appBeens;
    }
}
