/*
 * Drives a customer list screen from a CRMContactModel, turning model callbacks into enable,
 * refresh and footer states on an ExtFriendListView. start shows a loading dialog and asks the
 * model for the org state; the answer either opens the colleague org screen and finishes the
 * activity, or selects sort mode 0, which loads customers or updates the list controls. Later
 * loads report through onListLoaded. view.getContext() is cast to Activity for navigation, so the
 * view's context must be an Activity.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.LoadingDialogManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.aldemex.melvenix.client.R;
import com.galvonex.domain.CustomerInfo;
import com.galvonex.ui.model.CRMContactModel;
import com.galvonex.ui.search.CrmCustomerSearchActivity;

public class CrmContactPresenter implements ExtFriendListPresenter {
    private ExtFriendListView view;
    private CRMContactModel contactModel;

    /**
     * initModel reads modelListener, which is already set because field initializers run before
     * the constructor body.
     */
    public CrmContactPresenter(@NonNull ExtFriendListView view) {
        this.view = view;

        initModel();
    }

    private void initModel() {
        contactModel = new CRMContactModel(view.getContext());
        contactModel.setListener(modelListener);
        view.showTags(contactModel.getItems());
    }

    /**
     * Turns the model's callbacks into view calls; showEmptyView gives the replacement model this
     * same listener.
     */
    private CRMContactModel.ContactView modelListener = new CRMContactModel.ContactView() {

        @Override
        public void showError(String errorMsg) {
            view.showToast(errorMsg);
        }

        @Override
        public void refresh() {
            view.showNetworkError();
        }

        @Override
        public void showOrgState(boolean orgState) {
            // Dismisses the dialog shown in loadData. A true state opens the colleague org screen,
            // with the admin tip when Me.get().isAdmin is 1, and finishes this activity.
            LoadingDialogManager.getInstance().dismiss();
            if (orgState) {
                ActivityIntentTools.openColleagueOrgWithTips(((Activity) view.getContext()), Me.get().isAdmin == 1,
                        "", AppUtils.getString2(Me.get().isAdmin == 1 ? R.string.crm_set_org_admin : R.string.crm_set_org));
                ((Activity) view.getContext()).finish();
            } else {
                // On first use the loading view is shown and the flag is cleared, so later runs go
                // straight to sort mode 0; hideEmptyView also ends in setSortMode(0).
                if (AppPrefs.isFirstUseCrmClient()) {
                    showOrgLoading();
                    AppPrefs.setFirstUseCrmClient(false);
                } else {
                    setSortMode(0);
                }
            }
        }

        @Override
        public void onListLoaded(boolean success, boolean needToFinish, boolean noMore) {
            if (needToFinish) {
                view.hideLoadingView();
            }
            // noMore selects TheEnd and otherwise Idle, whether or not the load succeeded.
            view.setFooterState(noMore ? LoadingFooter.State.TheEnd : LoadingFooter.State.Idle);
            if (success) {
                // An empty list of type 0 disables loading more, editing and refreshing and
                // enables swiping; an empty list of any other type disables swiping and loading
                // more and sets refreshing on. A non-empty list enables editing, refresh and
                // loading more.
                if (contactModel.getItemCount() == 0) {
                    if (contactModel.getType() == 0) {
                        view.setLoadMoreEnabled(false);
                        view.setEditable(false);
                        view.setRefreshEnabled(false);
                        view.setRefreshing(false);
                        view.setSwipeEnabled(true);
                    } else {
                        view.setSwipeEnabled(false);
                        view.setSwipeEnabled(false);
                        view.setLoadMoreEnabled(false);
                        view.setRefreshing(true);
                    }
                } else {
                    view.setEditable(true);
                    view.setRefreshEnabled(true);
                    view.setSwipeEnabled(false);
                    view.setLoadMoreEnabled(true);
                    view.setRefreshing(false);
                }
                view.showNetworkError();
            } else {
                view.showToast(AppUtils.getString2(R.string.conn_timeout));
            }
        }
    };

    private void showOrgLoading() {
        view.setLoadingVisible(true);
    }

    /**
     * All list controls stay off until the model answers through showOrgState.
     */
    private void loadData() {
        view.setLoadMoreEnabled(false);
        view.setEditable(false);
        view.setRefreshEnabled(false);
        view.setRefreshing(false);
        view.setSwipeEnabled(false);
        LoadingDialogManager.getInstance().showLoadingById(view.getContext(), R.string.xlistview_header_hint_loading);
        contactModel.checkOrgState();
    }

    @Override
    public void refresh() {
        view.showEmptyView();
        contactModel.loadCustomers(true);
    }

    @Override
    public void openSearch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CrmCustomerSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void setListType(int position) {
        if (position < 0 || contactModel.getItems().isEmpty()) {
            return;
        }
        contactModel.followCustomer(position);
    }

    @Override
    public void setSortMode(int sortMode) {
        // Reselecting the current mode while items exist does nothing. Otherwise a mode with no
        // items that has not finished loading starts a load with the footer in Loading; if loading
        // has finished, an empty list turns loading more off and refreshing on.
        if (sortMode == contactModel.getType() && contactModel.getItemCount() != 0) {
            return;
        }
        view.setSelectedCount(sortMode);
        contactModel.setCurrentType(sortMode);
        if (!contactModel.isLoadFinished() && contactModel.getItemCount() == 0) {
            view.setFooterState(LoadingFooter.State.Loading);
            contactModel.loadCustomers(false);
        } else {
            if (contactModel.getItemCount() == 0) {
                view.setLoadMoreEnabled(false);
                view.setRefreshing(true);
            } else {
                view.setLoadMoreEnabled(true);
                view.setRefreshing(false);
            }
        }

        view.showTags(contactModel.getItems());
        view.showNetworkError();
    }

    @Override
    public void selectItem(int position) {
        if (position < 0 || contactModel.getItems().isEmpty()) {
            return;
        }

        // Items are cast to CustomerInfo; an entry without appId opens nothing.
        CustomerInfo info = (CustomerInfo) contactModel.getItems().get(position);
        String appId = info.appId;
        String urlParam = info.urlParam;
        if (!StringUtils2.isEmpty(appId)) {
            LightAppNavigator.openUrlWithName((Activity) view.getContext(), appId, urlParam);
        }

    }

    @Override
    public void start() {
        loadData();
    }

    @Override
    public void loadMore() {
        // loadCustomers(false) continues the list, while refresh passes true after showing the
        // empty view.
        view.setFooterState(LoadingFooter.State.Loading);
        contactModel.loadCustomers(false);
    }

    @Override
    public void showEmptyView() {
        // Replaces the model with a fresh one and restarts the org check; the new model gets the
        // same listener as the one built in initModel.
        contactModel = null;
        contactModel = new CRMContactModel(view.getContext());
        contactModel.setListener(modelListener);
        start();
    }

    @Override
    public void hideEmptyView() {
        view.setLoadingVisible(false);
        setSortMode(0);
    }
}
