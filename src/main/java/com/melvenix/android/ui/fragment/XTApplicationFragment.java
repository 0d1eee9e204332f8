/*
 * Shows the applications tab: a title bar, a banner header and a RecyclerView that lists apps
 * either as one flat section or grouped by tag, each layout with a view and an edit variant. App
 * data reaches showPortalApps from PortalListPresenter or, in personal space, from
 * XtAppChooseModel, on setup and when a local broadcast arrives. The data is kept sorted in
 * portalList and turned into sections by showPortalApps and setListMode. listMode is the state
 * that every click path consults, and the flat or grouped choice is saved in TeamPrefs so
 * onViewCreated can restore it. Hiding an app goes through requestHideApp and a RequestCallback.
 */
package com.melvenix.android.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PortalModelCache;
import com.melvenix.android.data.entity.AppSortedEntity;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.CommonAdPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.ActivityHelper;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.activity.AppOperatorActivity;
import com.melvenix.android.ui.activity.appstore.NormalAppCenterActivity;
import com.melvenix.android.ui.adapter.app.AppSortedAdapter;
import com.melvenix.android.ui.appsort.PortalView;
import com.melvenix.android.ui.model.AuthorityModel;
import com.melvenix.android.ui.model.XtAppChooseModel;
import com.melvenix.android.ui.view.AppBannerContainer;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.ui.viewmodel.AppAdPresenter;
import com.melvenix.android.ui.viewmodel.PortalListPresenter;
import com.melvenix.android.util.AppOperationUtil;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.AsyncTaskUtils;
import com.melvenix.android.util.MessageTextUtils;
import com.melvenix.android.util.NetworkUtils2;
import com.melvenix.android.util.SchemeRouter;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.message.openserver.BodylessResponse2;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.RequestExecutor;
import com.dornemex.eas.eclite.ui.task.ResultCallback;
import com.dornemex.emp.net.message.mcloud.RemoveAppFromUserRequest;
import com.dornemex.xuntong.lightapp.runtime.LightAppLauncher;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;
import com.galvonex.framework.router.Router;
import com.galvonex.framework.router.RouteCallback;
import com.galvonex.utils.SpaceUserChecker;
import app.ad.AdTracker;
import app.portal.PortalHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@NBSInstrumented
public class XTApplicationFragment extends KDBaseFragment
        implements PortalView, View.OnClickListener {
    /**
     * Full app list sorted by seq. It is the source for every section rebuild and the list
     * HideAppCallback removes hidden apps from.
     */
    List<PortalModel> portalList = new ArrayList<>();
    /**
     * Created in onViewCreated and package-visible, because AppSortedClickListener reads its edit
     * mode and the list mode.
     */
    AppSortedAdapter adapter;
    private AppAdPresenter presenter;
    private PortalListPresenter portalViewModel;
    /**
     * Cleared by the first grouped build outside personal space, so the refresh in
     * groupAppsByTagId runs at most once per fragment instance.
     */
    private boolean firstLoad = true;
    private View bannerHeaderView;
    private AppBannerContainer bannerContainer;
    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private View editBarView;
    /**
     * The host activity cast to ContentView in bindHostAndClicks. Its root view is the footer that
     * animateEditBar hides while editing.
     */
    private ContentView hostCallback;
    private TextView settingView;
    private AuthorityModel authorityModel = new AuthorityModel();

    private XtAppChooseModel appChooseModel = new XtAppChooseModel();

    /**
     * On the force-refresh and query actions, reloads the app list. Personal space loads through
     * appChooseModel, where a failure shows an empty list; other spaces load through
     * portalViewModel. The define_change_cust_applist action is registered but triggers nothing.
     */
    private BroadcastReceiver appListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("define_change_cust_applist".equals(action)) {
                // nothing to do for this action
            } else if ("force_refresh_app_list".equals(action)
                    || "action_query_app_list".equals(action)) {
                if (UserPrefs.isPersonalSpace()) {
                    if (appChooseModel != null) {
                        appChooseModel.loadChooseList(
                                new XtAppChooseModel.AppChooseListener() {
                                    @Override
                                    public void onAppsLoaded(List<PortalModel> apps) {
                                        showPortalApps(apps);
                                    }

                                    @Override
                                    public void onLoadFailed() {
                                        showPortalApps(new ArrayList<>());
                                    }
                                });
                    }
                } else {
                    if (portalViewModel != null) {
                        portalViewModel.loadPortals();
                    }
                }
            }
        }
    };
    /**
     * Set only by newInstance. When true, the left title button stays a back button, and
     * setListMode never changes its icon.
     */
    private boolean showBackButton = false;

    /**
     * Sets showBackButton before the fragment is attached. With it, the left title button calls
     * handleBack instead of toggling the layout.
     */
    public static XTApplicationFragment newInstance(boolean showBackButton) {
        XTApplicationFragment fragment = new XTApplicationFragment();
        fragment.showBackButton = showBackButton;
        return fragment;
    }

    /**
     * Builds the banner header and installs it on the adapter, so it must run after the adapter
     * exists. onDestroy, onPause and onResume call bannerContainer without a null check and rely
     * on this having run in onViewCreated.
     */
    private void initBanner() {
        bannerContainer = new AppBannerContainer<CommonAd>(mActivity) {
            @Override
            public void bindItem(CommonAd data, ImageView imageView, View close) {
                com.melvenix.android.image.ImageLoaderUtils.loadImage(
                        XTApplicationFragment.this.mActivity,
                        data.pictureUrl,
                        imageView,
                        R.drawable.appstore_img_bannerplaceholder);
                // Each bound ad records an exposure; the close control is shown only when canClose
                // is set.
                close.setVisibility(data.canClose ? View.VISIBLE : View.GONE);
                AdTracker.trackExposure(data.key, "application");
            }

            @Override
            public void onItemShown(CommonAd data, int position) {
                // An ad with closeType 1 stores a flag under its key in CommonAdPrefs. Every shown
                // ad's key also goes to the presenter's close keys.
                if (1 == data.closeType) {
                    CommonAdPrefs.setBoolean(data.key, true);
                }
                XTApplicationFragment.this.presenter.addCloseKey(data.key);
            }

            @Override
            public void onItemClick(CommonAd data) {
                SigninEventTracker.trackEvent("pinpaiClick");
                // A non-null ad is reported, then its detailUrl opens through SchemeRouter with
                // the ad title, and the click is tracked.
                if (data != null) {
                    LightAppNavigator.reportAdClick(data);
                    SchemeRouter.openUrl(XTApplicationFragment.this.mActivity, data.detailUrl, null, null,
                            data.title, null);
                    AdTracker.trackClick(data.key, "application");
                }
            }
        };
        bannerHeaderView = LayoutInflater.from(mActivity).inflate(R.layout.fag_app_local_header, null);
        bannerContainer.initView(bannerHeaderView);

        adapter.setHeaderView(bannerHeaderView);

        SigninEventTracker.trackEvent("newuserguide_show");
    }

    /**
     * Label choice: the type-3 app center comes first, then app managers get app_center and
     * everyone else app_tab_more. Called on resume and each time the authority check updates the
     * manager flag.
     */
    private void refreshAppStoreButton() {
        if (titleBar != null && titleBar.getAppStoreBtn() != null) {
            TextView tView = titleBar.getAppStoreBtn();

            if (TeamPrefs.isAppManager()) {
                MessageTextUtils.setLeftDrawable(tView, R.drawable.sel_app_btn_app_more);
            } else {
                MessageTextUtils.setLeftDrawable(tView, R.drawable.sel_app_btn_app_more);
            }
            if (TeamPrefs.isAppCenterType3()) {
                tView.setText(R.string.ext_54);
            } else if (TeamPrefs.isAppManager()) {
                tView.setText(R.string.app_center);
            } else {
                tView.setText(R.string.app_tab_more);
            }
        }
    }

    /**
     * The cast throws ClassCastException unless the host activity implements ContentView.
     */
    private void bindHostAndClicks() {
        hostCallback = (ContentView) getActivity();
        editBarView.setOnClickListener(this);
        editBarView.findViewById(R.id.tv_done).setOnClickListener(this);
    }

    /**
     * Binds the title bar and starts the first data load. onViewCreated calls it before the
     * adapter is created, while listMode still holds NORMAL_MODE_NORMAL. The left icon chosen here
     * is replaced once onViewCreated calls setListMode.
     */
    private void setupTitleBar() {
        Uri uri;
        bindHostAndClicks();
        // An appId query parameter on the launching intent is stored in targetAppId; the title is
        // app_tab_all either way.
        if ((uri = getActivity().getIntent().getData()) != null
                && !TextUtils.isEmpty(uri.getQueryParameter(appIdParamName))) {
            targetAppId = uri.getQueryParameter(appIdParamName);
            titleBar.setTopTitle(R.string.app_tab_all);
        } else {
            titleBar.setTopTitle(R.string.app_tab_all);
        }
        titleBar.setFullScreenBar(getActivity());
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setTitlebarBackground(
                ContextCompat.getColor(MelvenixApplication.getAppContext(), R.color.bg1));
        ActivityHelper.setStatusBarColorRes(getActivity(), R.color.bg1);

        // With a back button, the left button calls handleBack. Otherwise it toggles between the
        // flat and grouped view modes, and it is invisible when app categories are off.
        if (showBackButton) {
            titleBar.getTopLeftBtn().setVisibility(View.VISIBLE);
            titleBar.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
            titleBar.setTopLeftClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            handleBack();
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
        } else {
            if (TeamPrefs.isShowAppCategory()) {
                titleBar.getTopLeftBtn().setVisibility(View.VISIBLE);
            } else {
                titleBar.getTopLeftBtn().setVisibility(View.INVISIBLE);
            }
            if (listMode == AppListMode.NORMAL_MODE_NORMAL
                    || listMode == AppListMode.NORMAL_MODE_EDIT) {
                titleBar.setLeftBtnIcon(R.drawable.selector_btn_app_normal);
            } else {
                titleBar.setLeftBtnIcon(R.drawable.selector_btn_app_sorted);
            }
            titleBar.setTopLeftClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            // Only the two view modes toggle; in an edit mode the tap does
                            // nothing.
                            switch (listMode) {
                                case NORMAL_MODE_NORMAL:
                                    setListMode(AppListMode.SORTED_MODE_NORMAL);
                                    break;
                                case SORTED_MODE_NORMAL:
                                    setListMode(AppListMode.NORMAL_MODE_NORMAL);
                                    break;
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
        }
        TextView tView = titleBar.getAppStoreBtn();
        tView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        SigninEventTracker.trackEvent("app_plus_click");
                        // The store button opens the type-3 app center by route URI. Otherwise
                        // managers open AppOperatorActivity and others open
                        // NormalAppCenterActivity.
                        if (TeamPrefs.isAppCenterType3()) {
                            Router.navigate(getActivity(), "cloudhub://lightApp/appCenter")
                                    .start(
                                            new RouteCallback() {
                                                @Override
                                                public void onResult(
                                                        boolean success, Object result) {}
                                            });
                        } else {
                            if (TeamPrefs.isAppManager()) {
                                openAddApp();
                            } else {
                                openAppCenter();
                            }
                        }
                        if (!com.melvenix.android.data.settings.SecureSettings
                                .hasAppCategoryIndicator()) {
                            SigninEventTracker.trackEvent("newuserguide_plus_click");
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });

        // The store button is visible only when getHiddenTsq() returns 0.
        if (TeamPrefs.getHiddenTsq() == 0) {
            tView.setVisibility(View.VISIBLE);
        } else {
            tView.setVisibility(View.GONE);
        }

        // Personal space loads through appChooseModel and then requests categories from the server
        // after both success and failure. Other spaces load through portalViewModel, and the ad
        // presenter refreshes in both cases.
        if (UserPrefs.isPersonalSpace()) {
            appChooseModel.loadChooseList(
                    new XtAppChooseModel.AppChooseListener() {
                        @Override
                        public void onAppsLoaded(List<PortalModel> apps) {
                            showPortalApps(apps);
                            XtAppChooseModel.loadCategoriesFromServer();
                        }

                        @Override
                        public void onLoadFailed() {
                            showPortalApps(new ArrayList<>());
                            XtAppChooseModel.loadCategoriesFromServer();
                        }
                    });
        } else {
            if (portalViewModel != null) {
                portalViewModel.loadPortals();
            }
        }
        if (presenter != null) {
            presenter.refresh();
        }
        // Personal space always hides the store button, and also the left button unless it is a
        // back button. This overrides the visibility set earlier in this method.
        if (UserPrefs.isPersonalSpace()) {
            tView.setVisibility(View.GONE);
            if (!showBackButton) {
                titleBar.getTopLeftBtn().setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Query parameter name that setupTitleBar looks up on the launching intent.
     */
    final String appIdParamName = "appId";
    private String targetAppId = "";

    /**
     * Sends one RemoveAppFromUserRequest for the model's app id. isOk() on the response selects
     * onSuccess or onFail, and a null callback drops the result.
     */
    final void requestHideApp(PortalModel model, RequestCallback callback) {
        RemoveAppFromUserRequest removeAppFromUserRequest = new RemoveAppFromUserRequest();
        removeAppFromUserRequest.setAppIds(model.getAppId());

        RequestExecutor.executeDeprecated(
                removeAppFromUserRequest,
                new BodylessResponse2(),
                new ResultCallback<BaseResponse2>() {
                    @Override
                    public void onResult(BaseResponse2 response) {
                        if (response.isOk()) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else {
                            if (callback != null) {
                                callback.onFail();
                            }
                        }
                    }
                });
    }

    /**
     * Combines two choices, flat or grouped by tag and view or edit; setListMode handles the
     * transitions between all four values.
     */
    enum AppListMode {
        /** 分组非编辑模式 */
        SORTED_MODE_NORMAL,
        /** 分组编辑 */
        SORTED_MODE_EDIT,
        /** 平铺非编辑 */
        NORMAL_MODE_NORMAL,
        /** 平铺编辑 */
        NORMAL_MODE_EDIT
    }

    /**
     * setListMode assigns this field only after handling a transition, so its branches compare the
     * target against the previous mode.
     */
    AppListMode listMode = AppListMode.NORMAL_MODE_NORMAL;

    /** The title bar's back button: in edit modes it saves and leaves edit mode, otherwise the screen closes. */
    private void handleBack() {
        switch (listMode) {
            case NORMAL_MODE_EDIT:
            case SORTED_MODE_EDIT:
                confirmEdit();
                break;
            default:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
        }
    }

    /**
     * Saves the edited order and leaves edit mode. In flat edit it saves only the first section's
     * apps, which buildNormalSection places before the link section, and it stays in edit mode if
     * the adapter holds no sections. In grouped edit it saves every section the adapter holds and
     * always returns to grouped view.
     */
    private void confirmEdit() {
        switch (listMode) {
            case NORMAL_MODE_EDIT:
                List<AppSortedEntity> list = adapter.getItems();
                if (list != null && list.size() > 0) {
                    PortalHelper.saveSortedPortals(list.get(0).apps, 0);
                    setListMode(AppListMode.NORMAL_MODE_NORMAL);
                }
                break;
            case SORTED_MODE_EDIT:
                List<AppSortedEntity> sortedApps = adapter.getItems();
                PortalHelper.saveAppGroups(sortedApps, 1);
                setListMode(AppListMode.SORTED_MODE_NORMAL);
                break;
        }
    }

    /**
     * Shows the edit bar and hides the host footer together, or the reverse. The bar is made
     * visible before either animation starts so both can be seen; only the exit animation sets it
     * GONE, when it ends.
     */
    private void animateEditBar(boolean show) {
        editBarView.setVisibility(View.VISIBLE);
        Animation enterAnim =
                AnimationUtils.loadAnimation(getActivity(), R.anim.app_tab_edit_bar_enter);
        Animation exitAnim =
                AnimationUtils.loadAnimation(getActivity(), R.anim.app_tab_edit_bar_exit);
        enterAnim.setAnimationListener(
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        editBarView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        editBarView.setVisibility(View.VISIBLE);
                    }
                });

        exitAnim.setAnimationListener(
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        editBarView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        editBarView.setVisibility(View.GONE);
                    }
                });
        if (show) {
            editBarView.startAnimation(enterAnim);
        } else {
            editBarView.startAnimation(exitAnim);
        }

        // The footer on the host's root view moves opposite to the edit bar: it exits to GONE when
        // show is true and re-enters when show is false. Every step checks for a null root view.
        Animation enterAnimFooter =
                AnimationUtils.loadAnimation(getActivity(), R.anim.app_tab_footer_enter);
        Animation exitAnimFooter =
                AnimationUtils.loadAnimation(getActivity(), R.anim.app_tab_footer_exit);

        enterAnimFooter.setAnimationListener(
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (hostCallback.getRootView() != null)
                            hostCallback.getRootView().setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (hostCallback.getRootView() != null)
                            hostCallback.getRootView().setVisibility(View.VISIBLE);
                    }
                });

        exitAnimFooter.setAnimationListener(
                new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (hostCallback.getRootView() != null)
                            hostCallback.getRootView().setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (hostCallback.getRootView() != null)
                            hostCallback.getRootView().setVisibility(View.GONE);
                    }
                });
        if (show) {
            if (hostCallback.getRootView() != null) {
                hostCallback.getRootView().startAnimation(exitAnimFooter);
            }
        } else {
            if (hostCallback.getRootView() != null) {
                hostCallback.getRootView().startAnimation(enterAnimFooter);
            }
        }
    }

    /**
     * Moves to mode. The previous listMode decides whether the adapter gets new sections and
     * whether the edit bar animates; the persisted sorted flag and the left icon are updated each
     * time. Calling it with the current mode rebuilds a view mode, which the link listeners in
     * onViewCreated use after changing link prefs.
     */
    final void setListMode(AppListMode mode) {

        switch (mode) {
            case NORMAL_MODE_NORMAL:
                // Rebuilds the flat section from any mode except grouped edit. From grouped edit
                // the adapter keeps its current sections and only leaves edit mode.
                if (listMode == AppListMode.NORMAL_MODE_NORMAL
                        || listMode == AppListMode.SORTED_MODE_NORMAL
                        || listMode == AppListMode.NORMAL_MODE_EDIT) {
                    adapter.setItems(buildNormalSection(portalList));
                }
                adapter.setEditMode(false);
                adapter.notifyDataSetChanged();
                // Leaving flat edit animates the bar away. From a view mode the bar is hidden at
                // once and the footer is shown.
                if (hostCallback != null) {
                    if (listMode == AppListMode.NORMAL_MODE_EDIT) {
                        animateEditBar(false);
                    } else {
                        editBarView.setVisibility(View.GONE);
                        if (hostCallback.getRootView() != null) {
                            hostCallback.getRootView().setVisibility(View.VISIBLE);
                        }
                    }
                }
                TeamPrefs.setAppSortedMode(false);
                if (titleBar != null && !showBackButton) {
                    titleBar.setLeftBtnIcon(R.drawable.selector_btn_app_normal);
                }
                break;
            case SORTED_MODE_NORMAL:
                {
                    // Regroups from any mode except flat edit, by tag name in personal space and
                    // by tag id elsewhere.
                    if (listMode == AppListMode.SORTED_MODE_NORMAL
                            || listMode == AppListMode.NORMAL_MODE_NORMAL
                            || listMode == AppListMode.SORTED_MODE_EDIT) {
                        if (UserPrefs.isPersonalSpace()) {
                            adapter.setItems(groupAppsByTag(portalList));
                        } else {
                            adapter.setItems(groupAppsByTagId(portalList));
                        }
                    }
                    adapter.setEditMode(false);
                    adapter.notifyDataSetChanged();
                    // The edit bar animates out for every previous mode except flat view,
                    // including a repeat call in grouped view.
                    if (hostCallback != null && listMode != AppListMode.NORMAL_MODE_NORMAL) {
                        animateEditBar(false);
                    }
                    TeamPrefs.setAppSortedMode(true);
                    if (titleBar != null && !showBackButton) {
                        titleBar.setLeftBtnIcon(R.drawable.selector_btn_app_sorted);
                    }
                    break;
                }
            case NORMAL_MODE_EDIT:
                {
                    // Only a switch from grouped edit needs the flat section built. The bar
                    // animates in only when coming from flat view, so switching between the two
                    // edit layouts keeps it where it is.
                    if (listMode == AppListMode.SORTED_MODE_EDIT) {
                        adapter.setItems(buildNormalSection(portalList));
                    }
                    adapter.setEditMode(true);
                    adapter.notifyDataSetChanged();
                    if (hostCallback != null && listMode == AppListMode.NORMAL_MODE_NORMAL) {
                        animateEditBar(true);
                    }
                    TeamPrefs.setAppSortedMode(false);
                    if (titleBar != null && !showBackButton) {
                        titleBar.setLeftBtnIcon(R.drawable.selector_btn_app_normal);
                    }
                    break;
                }
            case SORTED_MODE_EDIT:
                {
                    // Regroups only when coming from flat edit. The bar animates in unless the
                    // previous mode was flat edit.
                    if (listMode == AppListMode.NORMAL_MODE_EDIT) {
                        if (UserPrefs.isPersonalSpace()) {
                            adapter.setItems(groupAppsByTag(portalList));
                        } else {
                            adapter.setItems(groupAppsByTagId(portalList));
                        }
                    }
                    adapter.setEditMode(true);
                    adapter.notifyDataSetChanged();
                    if (hostCallback != null && listMode != AppListMode.NORMAL_MODE_EDIT) {
                        animateEditBar(true);
                    }
                    TeamPrefs.setAppSortedMode(true);
                    if (titleBar != null && !showBackButton) {
                        titleBar.setLeftBtnIcon(R.drawable.selector_btn_app_sorted);
                    }
                    break;
                }
        }
        listMode = mode;
    }

    /**
     * Runs off the main thread. It deletes the model from portalDao only when the model has no
     * default drawable id and its portal type is 1; otherwise it does nothing. portalDao must
     * already exist, which onViewCreated ensures.
     */
    final void cacheAppIcon(final PortalModel model) {
        AsyncTaskUtils.execute(
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        if (model.getDefaultDrawableId() == null
                                && model.getPortalType() == 1) {
                            portalDao.deleteModel(model);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {}
                },
                new Void[] {});
    }

    private PortalModelCache portalDao;

    private void bindViews(View bindingView) {
        recyclerView = (RecyclerView) bindingView.findViewById(R.id.rv_app_sorted_list);
        titleBar = (TitleBar) bindingView.findViewById(R.id.titlebar);
        editBarView = bindingView.findViewById(R.id.ll_app_tab_edit);
        settingView = (TextView) bindingView.findViewById(R.id.tv_app_setting);
    }

    /**
     * Returns a one-item list holding the link section for app managers with the link enabled, and
     * an empty list otherwise. Each call runs markLinkSectionShown, so every rebuild counts as one
     * showing.
     */
    private List<AppSortedEntity> buildLinkSection() {
        List<AppSortedEntity> sectionList = new ArrayList<>();
        if (TeamPrefs.isAppManager() && TeamPrefs.isShowLink()) {
            AppSortedEntity linkSection = new AppSortedEntity();
            linkSection.viewType = AppSortedEntity.ViewType.LINK_SECTION;
            linkSection.sortKey = AppUtils.getString2(R.string.xt_application_1);
            TeamPrefs.markLinkSectionShown();
            sectionList.add(linkSection);
        }
        return sectionList;
    }

    /**
     * Groups by tagName for personal space. LinkedHashMap keeps tags in first-seen order, which is
     * portalList's seq order, and a null tag forms its own group. Apps in a group sort by gseq.
     * Groups sort by the cseq of their first app, and because Collections.sort is stable, groups
     * with equal cseq keep first-seen order. Example: tag A first seen with cseq 2 and tag B with
     * cseq 1 give B then A.
     */
    private List<AppSortedEntity> groupAppsByTag(List<PortalModel> sorted) {
        List<AppSortedEntity> sortedSectionEntityList = new ArrayList<>();
        Map<String, List<PortalModel>> groupedEntityMap = new LinkedHashMap<>();

        for (PortalModel portalModel : sorted) {
            if (!groupedEntityMap.containsKey(portalModel.tagName)) {
                List<PortalModel> dataList = new ArrayList<>();
                dataList.add(portalModel);
                groupedEntityMap.put(portalModel.tagName, dataList);
            } else {
                groupedEntityMap.get(portalModel.tagName).add(portalModel);
            }
        }

        Set<String> keySet = groupedEntityMap.keySet();

        for (String key : keySet) {
            AppSortedEntity sortedSectionEntity = new AppSortedEntity();
            sortedSectionEntity.mode = AppSortedEntity.Mode.SORTED_MODE;
            sortedSectionEntity.title = key;
            sortedSectionEntity.apps = groupedEntityMap.get(key);
            Collections.sort(
                    sortedSectionEntity.apps,
                    new Comparator<PortalModel>() {

                        @Override
                        public int compare(PortalModel o1, PortalModel o2) {
                            if (o1.gseq == o2.gseq) {
                                return 0;
                            }

                            return o1.gseq > o2.gseq ? 1 : -1;
                        }
                    });
            // The title is read again from the first app after sorting; because the key is that
            // tagName, it equals the key.
            if (sortedSectionEntity.apps != null && sortedSectionEntity.apps.size() > 0) {
                sortedSectionEntity.title = groupedEntityMap.get(key).get(0).tagName;
            }
            sortedSectionEntityList.add(sortedSectionEntity);
        }
        Collections.sort(
                sortedSectionEntityList,
                new Comparator<AppSortedEntity>() {
                    @Override
                    public int compare(AppSortedEntity lhs, AppSortedEntity rhs) {
                        // An empty group would sort first; groups built here always hold at least
                        // one app.
                        if (lhs.apps.size() == 0 || rhs.apps.size() == 0) {
                            return lhs.apps.size() == 0 ? -1 : 1;
                        }
                        if (lhs.apps.get(0).cseq == rhs.apps.get(0).cseq) {
                            return 0;
                        }
                        return lhs.apps.get(0).cseq > rhs.apps.get(0).cseq ? 1 : -1;
                    }
                });
        sortedSectionEntityList.addAll(buildLinkSection());
        return sortedSectionEntityList;
    }

    /**
     * Builds the flat layout: one NORMAL_MODE section ordered by addSourceType, with 2 first, then
     * 1, then any other value, each group keeping its input order. Example: types [1, 3, 2] become
     * [2, 1, 3]. The optional link section follows.
     */
    private List<AppSortedEntity> buildNormalSection(List<PortalModel> sorted) {
        List<AppSortedEntity> finalEntityList = new ArrayList<>();
        List<PortalModel> bindAppList = new ArrayList<>();
        List<PortalModel> normalAppList = new ArrayList<>();
        List<PortalModel> sortedAutoApps = new ArrayList<>();
        List<PortalModel> appList = new ArrayList<>();
        for (PortalModel model : sorted) {
            if (model.getAddSourceType() == 2) {
                bindAppList.add(model);
            } else if (model.getAddSourceType() == 1) {
                normalAppList.add(model);
            } else {
                appList.add(model);
            }
        }
        sortedAutoApps.addAll(bindAppList);
        sortedAutoApps.addAll(normalAppList);
        sortedAutoApps.addAll(appList);
        AppSortedEntity normalSectionEntity = new AppSortedEntity();
        normalSectionEntity.apps = sortedAutoApps;
        normalSectionEntity.mode = AppSortedEntity.Mode.NORMAL_MODE;
        finalEntityList.add(normalSectionEntity);
        finalEntityList.addAll(buildLinkSection());
        return finalEntityList;
    }

    /**
     * Builds the grouped layout outside personal space, keyed by tagId. HashMap iteration order is
     * unspecified, so groups with equal first-app cseq have no fixed order. Within a group apps
     * sort by gseq, and the title comes from the first app's tagName.
     */
    private List<AppSortedEntity> groupAppsByTagId(List<PortalModel> sorted) {
        List<AppSortedEntity> sortedSectionEntityList = new ArrayList<>();
        Map<Integer, List<PortalModel>> groupedEntityMap = new HashMap<>(60);

        for (PortalModel portalModel : sorted) {
            if (!groupedEntityMap.containsKey(portalModel.tagId)) {
                List<PortalModel> dataList = new ArrayList<>();
                dataList.add(portalModel);
                groupedEntityMap.put(portalModel.tagId, dataList);
            } else {
                groupedEntityMap.get(portalModel.tagId).add(portalModel);
            }
        }

        List<AppSortedEntity> sortedEntityList = new ArrayList<>();
        Set<Integer> keySet = groupedEntityMap.keySet();

        for (Integer key : keySet) {
            AppSortedEntity sortedSectionEntity = new AppSortedEntity();
            sortedSectionEntity.mode = AppSortedEntity.Mode.SORTED_MODE;
            key.intValue();
            sortedSectionEntity.apps = groupedEntityMap.get(key);
            Collections.sort(
                    sortedSectionEntity.apps,
                    new Comparator<PortalModel>() {

                        @Override
                        public int compare(PortalModel o1, PortalModel o2) {
                            if (o1.gseq == o2.gseq) {
                                return 0;
                            }

                            return o1.gseq > o2.gseq ? 1 : -1;
                        }
                    });
            if (sortedSectionEntity.apps != null && sortedSectionEntity.apps.size() > 0) {
                sortedSectionEntity.title = groupedEntityMap.get(key).get(0).tagName;
            }
            sortedEntityList.add(sortedSectionEntity);
        }
        Collections.sort(
                sortedEntityList,
                new Comparator<AppSortedEntity>() {
                    @Override
                    public int compare(AppSortedEntity lhs, AppSortedEntity rhs) {
                        if (lhs.apps.size() == 0 || rhs.apps.size() == 0) {
                            return lhs.apps.size() == 0 ? -1 : 1;
                        }
                        if (lhs.apps.get(0).cseq == rhs.apps.get(0).cseq) {
                            return 0;
                        }
                        return lhs.apps.get(0).cseq > rhs.apps.get(0).cseq ? 1 : -1;
                    }
                });
        // On the first grouped build only, requests an app list refresh since the stored last
        // update time, and skips the request when offline. firstLoad is cleared even when offline,
        // so the request is not retried.
        if (firstLoad) {
            String time = app.store.UserPrefs.getInstance().getAppLastUpdateTime();
            if (NetworkUtils2.isNetworkAvailable(MelvenixApplication.getAppContext())) {
                AppOperationUtil.refreshAppList(time);
            }
            firstLoad = false;
        }
        sortedSectionEntityList.addAll(sortedEntityList);
        sortedSectionEntityList.addAll(buildLinkSection());
        return sortedSectionEntityList;
    }

    /**
     * Clears the app_function_add flag if it is set, then opens AppOperatorActivity. Request codes
     * 1 and 2 tell the two screens apart in a result.
     */
    private void openAddApp() {
        if (AppPrefs.isEnabledByKey("app_function_add")) {
            AppPrefs.clearFlag("app_function_add");
        }
        Intent intent = new Intent();
        intent.setClass(mActivity, AppOperatorActivity.class);

        this.startActivityForResult(intent, 1);
    }

    private void openAppCenter() {
        Intent intent = new Intent();
        intent.setClass(mActivity, NormalAppCenterActivity.class);
        this.startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Creates both presenters and registers appListReceiver for its three actions. It also checks
     * whether the user may manage apps; the answer is stored in TeamPrefs and relabels the store
     * button. Views are bound later, in onViewCreated.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(
                XTApplicationFragment.class.getName(),
                "com.melvenix.android.ui.fragment.XTApplicationFragment",
                container);
        View view = inflater.inflate(R.layout.fag_app_local_main, container, false);
        presenter = new AppAdPresenter();
        presenter.setView(this);
        presenter.registerEventBus();

        portalViewModel = new PortalListPresenter();
        portalViewModel.setView(this);
        IntentFilter filter = new IntentFilter("define_change_cust_applist");
        filter.addAction("force_refresh_app_list");
        filter.addAction("action_query_app_list");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(appListReceiver, filter);

        authorityModel.fetchAuthority(
                new AuthorityModel.AuthorityCallback() {

                    @Override
                    public void onAuthority(boolean authority) {
                        TeamPrefs.setAppManager(authority);
                        refreshAppStoreButton();
                    }

                    @Override
                    public void onAuthorityError(String errMsg) {
                        // On error the previously stored manager flag stays as it is.
                        Log.e("", "");
                    }
                });
        NBSFragmentSession.fragmentOnCreateViewEnd(
                XTApplicationFragment.class.getName(),
                "com.melvenix.android.ui.fragment.XTApplicationFragment");
        return view;
    }

    /**
     * Releases what onCreateView set up: the ad presenter, any pending portal load and the
     * receiver registration.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (portalViewModel != null) {
            portalViewModel.cancelLoad();
        }
        if (appListReceiver != null && mActivity != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(appListReceiver);
        }
        bannerContainer.pauseScroll();
    }

    /**
     * When the tab is shown again, logs the visit and space check, and resets the title and status
     * bar color.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            SigninEventTracker.trackEvent("bottombar_app");
            SpaceUserChecker.checkSpaceUserStatus("perspace_applicationTab_click");
            if (titleBar != null) {
                titleBar.setTopTitle(R.string.app_tab_all);
                ActivityHelper.setStatusBarColorRes(getActivity(), R.color.bg1);
            }
        }
    }

    /**
     * Banner scrolling stops here and restarts in onResume, which also refreshes the store button
     * label.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance()
                .fragmentSessionPause(XTApplicationFragment.class.getName(), isVisible());
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
        bannerContainer.stopScroll();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(
                XTApplicationFragment.class.getName(),
                "com.melvenix.android.ui.fragment.XTApplicationFragment");
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
        bannerContainer.startScroll();
        refreshAppStoreButton();
        NBSFragmentSession.fragmentSessionResumeEnd(
                XTApplicationFragment.class.getName(),
                "com.melvenix.android.ui.fragment.XTApplicationFragment");
    }

    /**
     * Order matters. Views and title bar come first, then the adapter with its listeners, then the
     * initial mode, which fills the adapter, and then the banner header, which needs the adapter.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        portalDao = new PortalModelCache("");
        bindViews(view);
        setupTitleBar();
        adapter = new AppSortedAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setSectionListener(new AppSortedClickListener(this));
        // Both link actions change TeamPrefs and call setListMode with the current mode to rebuild
        // the sections. In a view mode, a link section that is no longer allowed disappears at
        // once.
        adapter.setLinkListener(
                new AppSortedAdapter.OnLinkActionListener() {
                    @Override
                    public void onLinkClick(int position, AppSortedEntity entity) {
                        LightAppNavigator.openWebView(
                                getActivity(),
                                UrlUtils.getNormalUrl(
                                        "/space/views/apppages/connect.html?type=other"),
                                AppUtils.getString2(R.string.xt_application_7));
                        TeamPrefs.setShowLinkErpAndOaClose(true);
                        setListMode(listMode);
                    }

                    @Override
                    public void onLinkAction(int position, AppSortedEntity entity) {
                        TeamPrefs.setShowLink(false);
                        setListMode(listMode);
                    }
                });
        // Initial layout: with categories off, isAppShowMode picks flat or grouped. With
        // categories on, a stored flat choice forces flat; otherwise isAppShowMode decides.
        if (!TeamPrefs.isShowAppCategory()) {
            setListMode(
                    TeamPrefs.isAppShowMode()
                            ? AppListMode.NORMAL_MODE_NORMAL
                            : AppListMode.SORTED_MODE_NORMAL);
        } else {
            if (!TeamPrefs.isAppSortedMode()) {
                setListMode(AppListMode.NORMAL_MODE_NORMAL);
            } else {
                setListMode(
                        TeamPrefs.isAppShowMode()
                                ? AppListMode.NORMAL_MODE_NORMAL
                                : AppListMode.SORTED_MODE_NORMAL);
            }
        }
        initBanner();
        if (presenter != null) {
            presenter.refresh();
        }
        settingView.setOnClickListener(this);
    }

    /**
     * Ads from AppAdPresenter replace the banner items.
     */
    @Override
    public void showAds(List<CommonAd> ads) {
        bannerContainer.setItems(ads);
    }

    /**
     * Replaces portalList with the new apps sorted by seq and rebuilds the sections for the
     * current flat or grouped layout. The adapter's edit state is left unchanged.
     */
    @Override
    public void showPortalApps(List<PortalModel> apps) {
        portalList.clear();
        portalList.addAll(apps);
        Collections.sort(
                portalList,
                new Comparator<PortalModel>() {

                    @Override
                    public int compare(PortalModel o1, PortalModel o2) {
                        // Equal seq returns 0; the stable sort keeps the incoming order for ties.
                        if (o1.seq == o2.seq) {
                            return 0;
                        }
                        return o1.seq > o2.seq ? 1 : -1;
                    }
                });
        switch (listMode) {
            case NORMAL_MODE_EDIT:
            case NORMAL_MODE_NORMAL:
                adapter.setItems(buildNormalSection(portalList));
                break;
            case SORTED_MODE_NORMAL:
            case SORTED_MODE_EDIT:
                if (UserPrefs.isPersonalSpace()) {
                    adapter.setItems(groupAppsByTag(portalList));
                } else {
                    adapter.setItems(groupAppsByTagId(portalList));
                }
                break;
        }
    }

    /**
     * Errors and tips from the presenters are not shown to the user.
     */
    @Override
    public void showError(String errorMsg) {}

    @Override
    public void showTip(String tip) {}

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(
                        XTApplicationFragment.class.getName(),
                        "com.melvenix.android.ui.fragment.XTApplicationFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(
                XTApplicationFragment.class.getName(),
                "com.melvenix.android.ui.fragment.XTApplicationFragment");
    }

    /**
     * tv_done saves through confirmEdit. tv_sorted_display switches between the two edit layouts
     * and does nothing in a view mode. tv_app_setting opens a light app by a fixed id.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        if (id == R.id.tv_done) {
            confirmEdit();
        } else if (id == R.id.tv_sorted_display) {
            switch (listMode) {
                case NORMAL_MODE_EDIT:
                    setListMode(AppListMode.SORTED_MODE_EDIT);
                    break;
                case SORTED_MODE_EDIT:
                    setListMode(AppListMode.NORMAL_MODE_EDIT);
                    break;
            }
        } else if (id == R.id.tv_app_setting) {
            LightAppLauncher.openLightApp(getActivity(), "10661", null, null);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(XTApplicationFragment.class.getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(XTApplicationFragment.class.getName());
    }

    /**
     * Result of requestHideApp. HideAppCallback implements it and changes the list only on
     * success.
     */
    public interface RequestCallback {
        /** 执行成功 */
        void onSuccess();

        /** 执行失败 */
        void onFail();
    }
}
