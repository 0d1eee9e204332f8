/*
 * Loads, reorders and removes the apps shown on one panel, each through a network call whose
 * result is moved to the Android main thread and reported to the ContactSearchPresenter held as
 * view. setIntent must run before start, loadAppList, sortApps or removeApp, because it fills the
 * org, panel and user ids that every request carries; until then they are null. loadAppList turns
 * the server's group record into app entries, compares them with the local app cache through
 * findChangedApps and hands the cached entries to the view. sortApps and removeApp only report
 * success or failure.
 */
package com.galvonex.ui.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.dornemex.eas.eclite.cache.AppListCacheItem;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.GroupAppInfo;
import com.galvonex.domain.GroupInfo;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.DelFromPanelRequest;
import com.galvonex.request.QueryAppConfigByGroupIdV2;
import com.galvonex.request.SortPanelRequest;
import com.galvonex.ui.activity.ChatAppSortActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import java.util.ArrayList;
import java.util.List;

import app.contact.ui.ContactSearchPresenter;
import app.contact.ui.ContactSearchView;

import org.json.JSONArray;
import org.json.JSONException;

public class AppSortPresenter implements ContactSearchView {

    private ContactSearchPresenter view;
    private String orgId;
    private String panelId;
    private String userId;

    public AppSortPresenter(ContactSearchPresenter contactSearchPresenter) {
        this.view = contactSearchPresenter;
    }

    /**
     * Returns the FIDs from appList that are missing from groupAppInfos or whose stamp there is
     * older, or null when groupAppInfos is null. Stamps are compared as strings, so "200" beats
     * "150" but "90" also beats "150". With an empty groupAppInfos the size is 0, count_index
     * stays 0 and every app is returned. Example: with three local entries, an app matched at j=1
     * with stamp "200" against local "150" ends with count_index 3 and is added; with equal stamps
     * it ends with 0 and is skipped.
     */
    private List<String> findChangedApps(List<GroupAppInfo> appList, List<GroupAppInfo> groupAppInfos) {
        if (groupAppInfos == null) {
            return null;
        }
        List<String> changedList = new ArrayList<>();
        for (int i = 0; i < appList.size(); i++) {
            int j = 0;
            int count_index = 0;
            for (; j < groupAppInfos.size(); j++) {
                // count_index ends at the list size when nothing matched; a match resets it.
                count_index++;
                if (!TextUtils.equals(groupAppInfos.get(j).getGroupAppFID(), appList.get(i).getGroupAppFID())) {
                    continue;
                }
                count_index = 0;
                // Both stamps must be non-empty; a match with a missing stamp on either side
                // counts as unchanged.
                if (!TextUtils.isEmpty(groupAppInfos.get(j).getUpdateTimeStamp())
                        && !TextUtils.isEmpty(appList.get(i).getUpdateTimeStamp())
                        && appList.get(i).getUpdateTimeStamp().compareTo(groupAppInfos.get(j).getUpdateTimeStamp()) > 0) {
                    // Setting the value to size marks the app as changed.
                    count_index = groupAppInfos.size();
                }
                break;
            }
            if (count_index == groupAppInfos.size()) {
                changedList.add(appList.get(i).getGroupAppFID());
            }
        }

        return changedList;
    }

    //加载app列表
    public void loadAppList() {
        // The loading view is hidden again in both subscribe consumers, so every outcome,
        // including errors raised in either flatMap, clears it.
        view.showLoading(AppHelper.getString3(R.string.ext_221));
        QueryAppConfigByGroupIdV2 queryAppConfigByGroupIdV2 = new QueryAppConfigByGroupIdV2(null);
        queryAppConfigByGroupIdV2.setParam(orgId, panelId, userId);
        NetworkManager.getInstance().performRx(queryAppConfigByGroupIdV2)
                .flatMap(new Function<Response<QueryAppConfigByGroupIdV2.GroupAppConfigResult>, ObservableSource<GroupInfo>>() {
                    @Override
                    public ObservableSource<GroupInfo> apply(Response<QueryAppConfigByGroupIdV2.GroupAppConfigResult> appConfigResultResponse) throws Exception {
                        // A missing response, result or group record becomes an error, which ends
                        // in the failure toast instead of an empty list.
                        if (appConfigResultResponse == null || appConfigResultResponse.getResult() == null
                                || appConfigResultResponse.getResult().groupInfo == null) {
                            return Observable.<GroupInfo>error(new Throwable("error"));
                        } else {
                            return Observable.just(appConfigResultResponse.getResult().groupInfo);
                        }
                    }
                })
                .flatMap(new Function<GroupInfo, ObservableSource<List<GroupAppInfo>>>() {
                    @Override
                    public ObservableSource<List<GroupAppInfo>> apply(GroupInfo groupInfo) throws Exception {
                        // RxJava 2 does not accept a null returned from a flatMap function and
                        // signals an error, so this case also reaches the failure consumer.
                        if (groupInfo == null || groupInfo.getAppList() == null)
                            return null;
                        List<String> changedApps = null;
                        List<GroupAppInfo> localInstalledApp = new ArrayList<>();
                        List<GroupAppInfo> appsConfig = new ArrayList<>();
                        List<String> appIds = new ArrayList<>();
                        // A parse failure is swallowed: appsConfig and appIds stay empty,
                        // findChangedApps then returns an empty list, and the empty
                        // localInstalledApp is shown.
                        try {
                            // getAppList() holds JSON object text whose "appList" array gives each
                            // app's groupAppFID and updateTimeStamp; appsConfig keeps both and
                            // appIds keeps the FIDs in array order for the cache lookup.
                            JSONArray appListArray = NBSJSONObjectInstrumentation.init(groupInfo.getAppList()).optJSONArray("appList");
                            for (int i = 0; i < appListArray.length(); i++) {
                                GroupAppInfo groupAppInfo = new GroupAppInfo();
                                groupAppInfo.setGroupAppFID(appListArray.optJSONObject(i).optString("groupAppFID"));
                                groupAppInfo.setUpdateTimeStamp(appListArray.optJSONObject(i).optString("updateTimeStamp"));
                                appsConfig.add(groupAppInfo);
                                appIds.add(appListArray.optJSONObject(i).optString("groupAppFID"));
                            }
                            localInstalledApp = AppListCacheItem.getAppListByIDs(appIds);
                        } catch (JSONException e) {
                        }

                        // The cache lookup may return null; an empty list here keeps
                        // findChangedApps from returning null and makes every configured app count
                        // as changed.
                        if (localInstalledApp == null) {
                            localInstalledApp = new ArrayList<>();
                        }
                        changedApps = findChangedApps(appsConfig, localInstalledApp);

                        List<GroupAppInfo> appInfos = null;
                        // When at least one app is new or stale, the cache is queried again with
                        // the same ids; otherwise the first lookup is reused.
                        if (changedApps != null && changedApps.size() > 0) {
                            appInfos = AppListCacheItem.getAppListByIDs(appIds);
                        } else {
                            appInfos = localInstalledApp;
                        }
                        return Observable.just(appInfos);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<GroupAppInfo>>() {
                    @Override
                    public void accept(List<GroupAppInfo> groupAppInfoList) throws Exception {
                        // Runs on the main thread because of observeOn, so the view is updated
                        // directly.
                        view.hideLoading();
                        view.showAppList(groupAppInfoList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.hideLoading();
                        view.showToast(AppHelper.getString3(R.string.ext_222));
                    }
                });
    }

    @Override
    public void setIntent(Intent intent) {
        if (intent == null)
            return;
        // The three extras fill orgId, panelId and userId in that order; a null intent keeps the
        // earlier values, which are null on a new presenter.
        orgId = intent.getStringExtra(ChatAppSortActivity.sortGroupIdKey);
        panelId = intent.getStringExtra(ChatAppSortActivity.sortGroupTypeKey);
        userId = intent.getStringExtra(ChatAppSortActivity.sortGroupRangeKey);
    }

    @Override
    public void start() {
        //加载app列表
        loadAppList();
    }

    /**
     * 应用排序
     */
    @Override
    public void sortApps(String sortString, List<GroupAppInfo> appInfoList) {
        // An empty sort string sends nothing and only hides the loading view, which this method
        // does not show itself.
        if (TextUtils.isEmpty(sortString)) {
            view.hideLoading();
            return;
        }
        SortPanelRequest sortPanelRequest = new SortPanelRequest(null);
        sortPanelRequest.setParam(orgId, panelId, userId, sortString);
        NetworkManager.getInstance().performRx(sortPanelRequest)
                .flatMap(new Function<Response<SortPanelRequest.SortPanelResult>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Response<SortPanelRequest.SortPanelResult> sortPanelResultResponse) throws Exception {
                        // A null or unsuccessful response becomes FALSE rather than an error, so
                        // it and a thrown error end in the same failure toast.
                        if (sortPanelResultResponse == null || !sortPanelResultResponse.isSuccess()) {
                            return Observable.just(Boolean.FALSE);
                        } else {
                            return Observable.just(Boolean.TRUE);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        view.hideLoading();
                        // On success the loading view is hidden first, then the view refreshes its
                        // list and is told the sort finished.
                        if (aBoolean) {
                            view.showToast(AppHelper.getString3(R.string.ext_223));
                            view.refreshAppList();
                            view.onSortSuccess();
                        } else {
                            view.showToast(AppHelper.getString3(R.string.ext_224));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.hideLoading();
                        view.showToast(AppHelper.getString3(R.string.ext_224));
                    }
                });
    }

    /**
     * 从面板移除改应用
     */
    @Override
    public boolean removeApp(String appId) {
        // An empty id is reported as done at once and no request is sent.
        if (TextUtils.isEmpty(appId)) {
            return true;
        }
        view.showLoading(AppHelper.getString3(R.string.ext_219));
        DelFromPanelRequest sortPanelRequest = new DelFromPanelRequest(null);
        sortPanelRequest.setParam(orgId, panelId, userId, appId);
        NetworkManager.getInstance().performRx(sortPanelRequest)
                .flatMap(new Function<Response<DelFromPanelRequest.DelFromPanelResult>, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(Response<DelFromPanelRequest.DelFromPanelResult> delFromPanelResultResponse) throws Exception {
                        if (delFromPanelResultResponse != null && delFromPanelResultResponse.isSuccess()) {
                            return Observable.just(Boolean.TRUE);
                        } else {
                            return Observable.just(Boolean.FALSE);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // On success the loading view is not hidden here; only onAppRemoved is
                        // called.
                        if (aBoolean) {
                            view.onAppRemoved();
                        } else {
                            view.hideLoading();
                            view.showToast(AppHelper.getString3(R.string.ext_220));
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.hideLoading();
                        view.showToast(AppHelper.getString3(R.string.ext_220));
                    }
                });
        // Returns false while the removal is still pending; its outcome arrives later through
        // onAppRemoved or the failure toast.
        return false;
    }
}
