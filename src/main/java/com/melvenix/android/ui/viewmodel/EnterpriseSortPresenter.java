/*
 * Drives an enterprise app sorting screen: it loads the enterprise apps through AppCenterModelOld,
 * shows them through the inherited view, and lets the user open, remove, reorder and request
 * authorization for apps. Two lists hold the state: currentItems is what the screen shows, and
 * savedItems is the last order confirmed by a load or sort. A failed sort or restoreItems copies
 * savedItems back into currentItems. onCreate builds both models and registers on the event bus,
 * so it must run before the other methods; onDestroy undoes those registrations.
 */
package com.melvenix.android.ui.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.portal.PortalHelper;

import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.event.PortalEvent;
import com.melvenix.android.ui.appsort.EnterpriseSortView;
import com.melvenix.android.ui.entity.EnterpriseSortItemWrapper;
import com.melvenix.android.ui.model.AppCenterModelOld;
import com.melvenix.android.ui.model.AppPermissionModel;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationUtil;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.StringUtils2;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.aldemex.melvenix.client.R;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class EnterpriseSortPresenter extends EnterpriseSortPresenter2<EnterpriseSortView> implements AppCenterModelOld.AppCenterView, AppPermissionModel.PermissionView {
    private AppCenterModelOld appCenterModel;
    private AppPermissionModel appPermissionModel;
    Context context;
    /**
     * Set by bus events and consumed by onResume, which reloads once.
     */
    private boolean appChanged = false;
    /**
     * The list the screen shows, which the user may reorder before saving. It can differ from
     * savedItems until a sort succeeds or is rolled back.
     */
    private List<EnterpriseSortItemWrapper> currentItems = new ArrayList<>();
    /**
     * The order last confirmed by a successful load or sort, used to roll back currentItems.
     */
    private List<EnterpriseSortItemWrapper> savedItems = new ArrayList<>();
    /**
     * Remembered between requestAppAuth and the auth callback, because that callback carries only
     * the auth parameters. It is cleared on either outcome.
     */
    private PortalModel selectedPortal;
    private AppCenterDataHelper appCenterDataHelper;

    public EnterpriseSortPresenter(Context context) {

        this.context = context;
    }

    /**
     * Wraps each model in a new wrapper of view type 1, keeping the input order.
     */
    private List<EnterpriseSortItemWrapper> toWrappers(List<PortalModel> models) {
        List<EnterpriseSortItemWrapper> wrapers = new ArrayList<>();
        for (PortalModel model : models) {
            EnterpriseSortItemWrapper wrapper = new EnterpriseSortItemWrapper();
            wrapper.setPortalModel(model);
            wrapper.setViewType(1);
            wrapers.add(wrapper);
        }
        return wrapers;
    }

    @Override
    public void onCreate() {
        appCenterModel = new AppCenterModelOld();
        appCenterModel.addListener(this);
        appCenterModel.loadAllEnterpriseApps();
        view.showSortMessage(AppUtils.getString2(R.string.enterprise_sort_2));
        BusProvider.getBus().register(this);

        appPermissionModel = new AppPermissionModel();
        appPermissionModel.addListener(this);
    }

    @Override
    public void onDestroy() {
        appCenterModel.removeListener(this);
        BusProvider.getBus().unregister(this);

        appPermissionModel.removeListener(this);
    }

    @Override
    public void removeItem(int pos, EnterpriseSortItemWrapper pm) {

        PortalModel portalModel = pm.getPortalModel();
        appCenterModel.removeApp(portalModel.getAppId(), portalModel);
        view.showSortMessage(AppUtils.getString2(R.string.enterprise_sort_3));
        PortalEvent event = new PortalEvent();
        event.setIndex(2);
        event.setPortal(portalModel);
        BusProvider.post(event);
    }

    @Override
    public void handleAppAction(int position, EnterpriseSortItemWrapper enterpriseSortItemWrapper) {
        EnterpriseSortItemWrapper item = currentItems.get(position);
        PortalModel favorite = item.getPortalModel();
        if (favorite != null) {
            if (StringUtils2.isNotEmpty(favorite.getAppId())) {
                // reqStatus 为 2 时直接打开应用
                if (favorite.reqStatus == 2) {
                    AppOperationUtil.openApp((Activity) context, favorite);
                } else {
                    if (favorite.getAppType() == 5) {
                        AppOperationUtil.openPersonWithCallback((Activity) context, favorite.getPid(), 2, new AppOperationUtil.PersonDetailCallback() {
                            @Override
                            public void onResult(PersonDetail personDetail) {
                                // Each activation path marks the model deleted before calling
                                // activatePortalApp, and redraws the same row when the helper
                                // reports a result. Errors only show a toast.
                                favorite.setDeleted(true);
                                PortalHelper.getInstance().activatePortalApp(context, favorite, null, new PortalHelper.PortalCallback() {
                                    @Override
                                    public void onResult(boolean isAdd) {
                                        view.updateSortItem(position, item);
                                    }

                                    @Override
                                    public void onSendItem(SendMessageItem item) {

                                    }

                                    @Override
                                    public void onError(String message) {
                                        ToastUtils2.showShortToast(context, message);
                                    }
                                });
                            }
                        });
                    } else if (favorite.getAppType() == 3) {
                        favorite.setDeleted(true);
                        PortalHelper.getInstance().activatePortalApp(context, favorite, null, new PortalHelper.PortalCallback() {
                            @Override
                            public void onResult(boolean isAdd) {
                                view.updateSortItem(position, item);
                            }

                            @Override
                            public void onSendItem(SendMessageItem item) {

                            }

                            @Override
                            public void onError(String message) {
                                ToastUtils2.showShortToast(context, message);
                            }
                        });
                    } else if (!favorite.isOpen && favorite.accessControl && !TextUtils.isEmpty(favorite.accessControlIndexUrl)) {
                        LightAppNavigator.openPortalApp(context, favorite);
                    } else {
                        favorite.setDeleted(true);
                        PortalHelper.getInstance().activatePortalApp(context, favorite, appCenterDataHelper, new PortalHelper.PortalCallback() {
                            @Override
                            public void onResult(boolean isAdd) {
                                view.updateSortItem(position, item);
                            }

                            @Override
                            public void onSendItem(SendMessageItem item) {

                            }

                            @Override
                            public void onError(String message) {
                                ToastUtils2.showShortToast(context, message);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void updateReqStatus(EnterpriseSortItemWrapper wrapper) {
        for (int i = 0; i < savedItems.size(); i++) {
            if (wrapper.getPortalModel().getAppId().equals(savedItems.get(i).getPortalModel().getAppId())) {
                int reqStatus = wrapper.getPortalModel().reqStatus;
                EnterpriseSortItemWrapper remove = savedItems.remove(i);
                remove.getPortalModel().reqStatus = reqStatus;
                savedItems.add(i, remove);

                currentItems.remove(i);
                currentItems.add(i, remove);
                view.updateSortItem(i, remove);
                break;
            }
        }
    }

    @Override
    public void onItemMoved(int fromPos, int toPos, EnterpriseSortItemWrapper pm) {

    }

    @Override
    public void onDetailClick(int pos, EnterpriseSortItemWrapper pm) {
        // Uses the clicked wrapper, so the app matches the row the user tapped.
        PortalModel portal = pm.getPortalModel();
        ActivityIntentTools.openAppDetail((Activity) context, portal);
    }

    @Override
    public void onAddAppForUserSuccess() {

    }

    @Override
    public void onAddAppForUserFail() {

    }

    @Override
    public void onOpenAppForUserSuccess() {

    }

    @Override
    public void onOpenAppForUserFail() {

    }

    public void onDismiss() {

    }

    public void onClose() {

    }

    public void onVisibilityChanged(boolean isVisible) {

    }

    @Override
    public void onSetOpenAppAuthSuccess(String successMsg) {

    }

    @Override
    public void requestAppAuth(EnterpriseSortItemWrapper wrapper) {
        appPermissionModel.getOpenAppAuth(wrapper.getPortalModel().getAppId());
        selectedPortal = wrapper.getPortalModel();
        view.showSortError(AppUtils.getString2(R.string.enterprise_sort_3));
    }

    @Override
    public void onLoadAllAppsSuccess(List<PortalModel> models) {
        // Both lists receive the same wrapper instances, so a model change made through one list
        // is visible in the other until a sort replaces savedItems.
        List<EnterpriseSortItemWrapper> wrappers = toWrappers(models);
        // 缓存最新列表
        savedItems.clear();
        savedItems.addAll(wrappers);

        currentItems.clear();
        currentItems.addAll(wrappers);

        view.hideSortLoading();
        view.showSortItems(currentItems);
    }

    @Override
    public void onLoadAllAppsError(String errorMsg) {
        view.hideSortLoading();
        view.showError(errorMsg);
        view.showSortItems(currentItems);
    }

    @Override
    public void onRecommendAppsSuccess(List<PortalModel> models) {

    }

    @Override
    public void onRecommendAppsError(String msg) {

    }

    @Override
    public void onSetOpenAppAuthFail(int requestCode) {

    }

    @Override
    public void onGetOpenAppAuthSuccess(GetOpenAppAuthResp.GetOpenAppAuthRespParams params) {
        view.openAppAuth(params, selectedPortal);
        selectedPortal = null;
        view.showSortLoading();
    }

    @Override
    public void onGetOpenAppAuthFail() {
        view.showError(AppUtils.getString2(R.string.enterprise_sort_1));
        selectedPortal = null;
        view.showSortLoading();
    }

    @Override
    public void onSortAppsSuccess(List<PortalModel> models) {
        savedItems.clear();
        savedItems.addAll(toWrappers(models));
        view.hideSortLoading();
    }

    @Override
    public void onSortAppsError(String errorMsg) {
        currentItems.clear();
        currentItems.addAll(savedItems);
        view.showSortItems(currentItems);
        view.hideSortLoading();
        view.showError(errorMsg);
    }

    @Override
    public void onRemoveAppSuccess(PortalModel pm) {

        int fromIndex = -1;
        for (int i = 0; i < currentItems.size(); i++) {
            if (pm.getAppId().equals(currentItems.get(i).getPortalModel().getAppId())) {
                fromIndex = i;
                break;
            }
        }
        if (fromIndex == -1) return;
        EnterpriseSortItemWrapper wraper = currentItems.remove(fromIndex);
        for (int i = 0; i < savedItems.size(); i++) {
            if (wraper.getPortalModel().getAppId().equals(savedItems.get(i).getPortalModel().getAppId())) {
                savedItems.remove(i);
                break;
            }
        }

        view.insertSortItem(fromIndex, wraper);
        view.hideSortLoading();
    }

    @Override
    public void onRemoveAppError(String errorMsg) {
        view.hideSortLoading();
        ToastUtils2.showShortToast(context, context.getString(R.string.toast_43));
    }

    @Override
    public void restoreItems() {
        currentItems.clear();
        currentItems.addAll(savedItems);
        view.showSortItems(currentItems);
    }

    @Override
    public void saveSortedApps(List<EnterpriseSortItemWrapper> sortedItems) {
        if (sortedItems == null || sortedItems.size() == 0) {
            return;
        }

        List<PortalModel> sortedModels = new ArrayList<>();
        for (int i = 0; i < sortedItems.size(); i++) {
            sortedModels.add(sortedItems.get(i).getPortalModel());
        }

        appCenterModel.sortApps(sortedModels);
        view.showSortMessage(AppUtils.getString2(R.string.enterprise_sort_3));

    }

    @Override
    public void onShow() {

    }

    @Subscribe
    public void onAppDredgeEvent(PortalEvent event) {
        switch (event.getIndex()) {
            case 0:
                appChanged = true;
                break;
            case 1:
                appChanged = true;
                break;
        }

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        if (appChanged) {
            appChanged = false;
            appCenterModel.loadAllEnterpriseApps();
            view.showSortMessage(AppUtils.getString2(R.string.enterprise_sort_2));
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroyView() {

    }

}
