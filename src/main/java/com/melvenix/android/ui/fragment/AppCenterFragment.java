/*
 * Shows a list of portal apps for one of four modes (recommended, one category, search box, opened
 * apps) and lets the user open, delete, activate or request permission for each app. onCreateView
 * derives a source key from the mode and builds the data helper, list, adapter and presenter from
 * it. A cursor loader from the data helper fills the adapter, while the presenter fetches category
 * pages or search results and reports footer state and ads back. Bus events and model callbacks
 * start refreshes, and the lifecycle methods start or stop the banner, cancel requests and clear
 * the search cache.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.melvenix.android.base.Startable;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dailog.NormalDialogBuilder;
import com.melvenix.android.dao.AppCenterDataHelper;
import com.melvenix.android.data.prefs.CommonAdPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.domain.AppCategory;
import com.melvenix.android.event.PortalEvent;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.activity.DredgeAppActivity;
import com.melvenix.android.ui.adapter.app.AppCenterAdapter;
import com.melvenix.android.ui.model.AppCenterModelOld;
import com.melvenix.android.ui.model.AppPermissionModel;
import com.melvenix.android.ui.view.AppBannerContainer;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationUtil;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.SchemeRouter;
import com.melvenix.android.util.SigninEventTracker;
import com.melvenix.android.util.TextFormatUtil;
import com.melvenix.android.util.ToastHelper;
import com.dornemex.eas.eclite.message.openserver.GetOpenAppAuthResp;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.aldemex.melvenix.client.R;

import app.ad.AdTracker;
import app.portal.PortalHelper;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * The fragment is its own loader callback, click listener and view for the presenter, the app
 * center model and the permission model, so all their results arrive in the methods below.
 */
@NBSInstrumented
public class AppCenterFragment extends KDBaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, HomeAdView, View.OnClickListener, AppCenterModelOld.AppCenterView, AppPermissionModel.PermissionView {

    private ListView listView;

    private PortalModel selectedPortal;

    private AppCenterAdapter appAdapter;

    private View noDataView;

    protected View searchBoxView;

    private LoadingFooter loadingFooter;

    private EditText searchEdit;

    private TextView searchButton;

    private ImageView clearButton;

    private AppCategory category = null;

    private String source = null;

    AppCenterDataHelper dao = null;

    /**
     * Page number sent to refreshCategory. It starts at 1 and only the scroll listener increments
     * it, so later refreshes reuse the last page reached.
     */
    private int page = 1;// 当前页

    /**
     * Total number of items the paging logic aims for. It holds the last value passed to
     * onAdPageChanged, and while it is 0 the footer shows TheEnd.
     */
    private int totalCount = 0;

    /**
     * Mode values used across the class: 0 is recommended apps, 1 is one category with a banner
     * header, 2 is the search box, and 3 is opened apps.
     */
    private int mode = 0;// 页面模式，2 为搜索框模式

    private View dividerView;

    private AppBannerContainer bannerContainer;

    private AppCenterModelOld appCenterModel;

    private AppCenterPresenter presenter;

    private AppPermissionModel permissionModel;

    /**
     * Subscribed to the bus in onCreate and removed in onDestroy, so events are handled for the
     * fragment's whole life, even while no view exists.
     */
    private PortalModelChangeListener portalListener = new PortalModelChangeListener();

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Call this before onCreateView, because the source, data helper, adapter and layout choices
     * are all fixed from mode and category there.
     */
    public void setModeAndCategory(int mode, AppCategory category) {
        this.mode = mode;
        this.category = category;
    }

    private void initListView(View v) {

        // The banner's callbacks are bound now, but only mode 1 passes it a header view through
        // initView.
        bannerContainer = new AppBannerContainer<CommonAd>(mActivity) {
            @Override
            public void bindItem(CommonAd data, ImageView view, View close) {
                // Every bind loads the picture with a placeholder, shows the close button only for
                // closable ads and records an exposure for the ad key.
                ImageLoaderUtils.loadImageCrossFade(AppCenterFragment.this.mActivity, data.pictureUrl, view, R.drawable.appstore_img_bannerplaceholder);
                close.setVisibility(data.canClose ? View.VISIBLE : View.GONE);
                AdTracker.trackExposure(data.key, "appcenter");
            }

            @Override
            public void onItemShown(CommonAd data, int position) {

                // An ad with closeType 1 is marked in CommonAdPrefs under its key as soon as it
                // has been shown once.
                if (1 == data.closeType) {
                    CommonAdPrefs.setBoolean(data.key,true);
                }
            }

            @Override
            public void onItemClick(CommonAd data) {
                SigninEventTracker.trackEvent("pinpaiClick");
                if (data != null) {
                    LightAppNavigator.reportAdClick(data);
                    // The ad opens its detailUrl through the scheme router, with the ad title as
                    // the page title.
                    SchemeRouter.openUrl(AppCenterFragment.this.mActivity, data.detailUrl,
                            null, null, data.title, null);

                    AdTracker.trackClick(data.key, "appcenter");
                }
            }
        };

        initSearchBox(v);

        noDataView = v.findViewById(R.id.app_center_nodata);
        listView = (ListView) v.findViewById(R.id.app_center_listview);
        // The search layout drops the list's top padding and keeps the other three padding values.
        if (mode == 2) {
            listView.setPadding(listView.getPaddingLeft(), 0, listView.getPaddingRight(), listView.getPaddingBottom());
        }
        // The footer is added before any header and before setAdapter. Its state drives paging in
        // onScroll.
        loadingFooter = new LoadingFooter(mActivity);
        listView.addFooterView(loadingFooter.getView());

        if (mode == 1) {

            // Only mode 1 inflates this header, so dividerView stays null in every other mode,
            // which is why showAds checks it.
            View headerView = LayoutInflater.from(mActivity).inflate(R.layout.fag_common_app_header_diver, null);
            dividerView = headerView.findViewById(R.id.tv_divider_line);
            bannerContainer.initView(headerView);

            listView.addHeaderView(headerView, null, false);
        }

        appAdapter = new AppCenterAdapter(mActivity, dao, mode);
        // Only the search mode lets the adapter show its edit controls.
        appAdapter.setEditable(mode == 2);
        listView.setAdapter(appAdapter);
        appAdapter.setListener(new AppCenterAdapter.CenterListener() {
            @Override
            public void onFirstAction(int position, PortalModel app) {
                AppOperationUtil.openApp(getActivity(), app);
            }

            @Override
            public void onSecondAction(int position, PortalModel app) {
                showDeleteDialog(app);
            }

            // Marks the app as deleted before activation. Only a failure is reported, as a toast;
            // success and sent items are ignored.
            @Override
            public void onThirdAction(int position, PortalModel app) {
                app.setDeleted(true);
                PortalHelper.getInstance().activatePortalApp(getContext(), app, dao, new PortalHelper.PortalCallback() {
                    @Override
                    public void onSendItem(SendMessageItem item) {
                    }

                    @Override
                    public void onResult(boolean needToStart) {
                    }

                    @Override
                    public void onError(String reason) {
                        ToastHelper.showShortToast(getContext(), reason);
                    }
                });
            }

            @Override
            public void onFourthAction(int position, PortalModel app) {
                // An app without an id can't be activated or opened, so the action does nothing.
                if (TextFormatUtil.isEmpty(app.getAppId())) {
                    return;
                }

                // openStatus 0, 2 and 3 all activate the app through PortalHelper, and 1 opens it.
                // Any other value does nothing.
                switch (app.openStatus) {
                    case 0:
                    case 2:
                        PortalHelper.getInstance().activatePortalApp(getContext(), app, dao, new PortalHelper.PortalCallback() {
                            @Override
                            public void onSendItem(SendMessageItem item) {
                            }

                            @Override
                            public void onResult(boolean needToStart) {
                            }

                            @Override
                            public void onError(String reason) {
                                ToastHelper.showShortToast(getContext(), reason);
                            }
                        });
                        break;
                    case 1:

                        //lightapp 具有权限管理的处理
                        if (app.accessControl && !TextUtils.isEmpty(app.accessControlIndexUrl)) {
                            LightAppNavigator.openPortalApp(getActivity(), app);
                            return;
                        }

                        // A light app without access control, or without an index URL, goes to
                        // DredgeAppActivity with the app and the recommend category.
                        Intent intent = new Intent();
                        intent.putExtra("extra_app_portal", app);
                        intent.putExtra("extra_app_category", "app_recommend");
                        intent.setClass(getActivity(), DredgeAppActivity.class);
                        startActivity(intent);

                        break;

                    case 3:
                        PortalHelper.getInstance().activatePortalApp(getContext(), app, dao, new PortalHelper.PortalCallback() {
                            @Override
                            public void onSendItem(SendMessageItem item) {
                            }

                            @Override
                            public void onResult(boolean needToStart) {
                            }

                            @Override
                            public void onError(String reason) {
                                ToastHelper.showShortToast(getContext(), reason);
                            }
                        });
                        break;

                }

            }

            // Requests the open-app permission and remembers the app in selectedPortal, because
            // the auth success callback only receives the permission params. The loading dialog
            // stays up until one of the two auth callbacks dismisses it.
            @Override
            public void onFifthAction(int position, PortalModel app) {
                // 申请权限
                permissionModel.getOpenAppAuth(app.getAppId());
                selectedPortal = app;
                LoadingDialogManager.getInstance().showLoadingDialog(getContext(),AppUtils.getString(R.string.app_center_1));
            }
        });
    }

    private void initListListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                // Positions include header rows, so the header count is subtracted. In mode 1,
                // with one header, row 3 maps to adapter item 2. A null item, such as one for the
                // footer row, ends the click early.
                PortalModel app = (PortalModel) appAdapter.getItem(position
                                                             - listView.getHeaderViewsCount());
                if (app == null) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                SigninEventTracker.logPair("app_detail_open", TeamPrefs.isAppManager()?"应用管理员":"普通用户");
                ActivityIntentTools.openAppDetailCategory(mActivity, app, source);
                NBSActionInstrumentation.onItemClickExit();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // A request already in flight, or a list already complete, must not start another
                // page load.
                if (loadingFooter.getState() == LoadingFooter.State.Loading
                    || loadingFooter.getState() == LoadingFooter.State.TheEnd) {
                    return;
                }

                // Only go on when the last row is visible. For example, first 10 plus 8 visible
                // equals a totalItemCount of 18.
                if (firstVisibleItem + visibleItemCount < totalItemCount) {
                    return;
                }
                // A list that holds only headers and footers has no data yet, so scrolling it must
                // not request page 2.
                if (totalItemCount == 0 || totalItemCount == listView.getHeaderViewsCount() + listView.getFooterViewsCount()) {
                    return;
                }
                // getCount includes header and footer rows, so paging stops once that count
                // reaches totalCount.
                if (listView.getCount() >= totalCount) {
                    return;
                }
                // The footer is set to Loading before the request, so further scroll callbacks
                // return early until setFooterState or onLoadFinished changes it.
                page = page + 1;
                loadingFooter.setState(LoadingFooter.State.Loading);
                presenter.refreshCategory(category, page, source);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

        });

    }

    private void initSearchBox(View v) {
        searchBoxView = v.findViewById(R.id.app_center_searchbox);
        // The search box exists in every layout but is shown only in mode 2.
        searchBoxView.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
        searchEdit = (EditText) v.findViewById(R.id.txtSearchedit);
        searchEdit.setHint(AppUtils.getString(R.string.app_center_2));
        searchButton = (TextView) v.findViewById(R.id.searchBtn);
        searchButton.setText(R.string.btn_cancel);
        searchButton.setVisibility(View.VISIBLE);
        clearButton = (ImageView) v.findViewById(R.id.search_header_clear);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the text also hides the no-data view, so an empty query never shows an
                // empty-result message.
                String text = searchEdit.getText().toString();
                if (text != null && text.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                    noDataView.setVisibility(View.GONE);
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // Both the keyboard's search action and a hardware Enter key run the search with
                // the trimmed text. Any other action is left to the system by returning false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // 软键盘搜索
                    String text = searchEdit.getText().toString().trim();
                    presenter.searchKeyword(text, source);
                    return true;
                }
                return false;
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Setting empty text fires onTextChanged, which then hides the clear button and
                // the no-data view.
                searchEdit.setText("");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The button is labelled cancel and closes the hosting activity rather than only
                // clearing the search.
                ActivityIntentTools.finishActivity(mActivity);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader 0 supplies the cursor from dao. Search mode waits for a typed query instead of
        // loading a category on start.
        getLoaderManager().initLoader(0, null, this);
        if (mode != 2) {
            presenter.refreshCategory(category, page, source);
        }
    }

    @Override
    public void onActivityAttached(Activity activity) {
        super.onActivityAttached(activity);
        if (mode != 2) {
            presenter.refreshCategory(category, page, source);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 101 triggers a reload of the current category and page, whatever the result
        // code.
        if (requestCode == 101) {
            presenter.refreshCategory(category, page, source);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        v.getId();
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(AppCenterFragment.class.getName());
        super.onCreate(savedInstanceState);
        // Listeners are registered here and removed in onDestroy, which keeps the registrations
        // balanced.
        BusProvider.getBus().register(portalListener);
        appCenterModel = new AppCenterModelOld();
        appCenterModel.addListener(this);

        permissionModel = new AppPermissionModel();
        permissionModel.addListener(this);
        NBSFragmentSession.fragmentOnCreateEnd(AppCenterFragment.class.getName());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Relies on onCreateView having built dao first, because initLoader runs in
        // onActivityCreated.
        return dao.getCursorLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(AppCenterFragment.class.getName(),"com.melvenix.android.ui.fragment.AppCenterFragment",container);
        View view = inflater.inflate(R.layout.fag_app_center, container, false);


        // Mode 1 uses the category id as its source when a category is set, and falls back to
        // "app_recommend" otherwise. A mode outside 0 to 3 also keeps "app_recommend".
        source = "app_recommend";
        switch (mode) {
            case 0:
                source = "app_recommend";
                break;
            case 1:
                source = category!=null? category.categoryId:source;
                break;
            case 2:
                source = "app_searchbox";
                break;
            case 3:
                source = "app_opened";
                break;
        }

        // The data helper is keyed by source, so each mode or category reads its own cached rows.
        // Search mode clears its rows on entry so older results aren't shown.
        dao = new AppCenterDataHelper(mActivity, source);
        if (mode == 2) {
            //临时内存发式 退出或者跳走的时候清除缓存
            PortalHelper.getInstance().clearCache(dao);
        }
        initListView(view);
        initListListeners();
        // The presenter is created after the list exists, so its footer and ad callbacks can reach
        // loadingFooter and bannerContainer. setCacheEnabled is given the mode.
        presenter = new AppCenterPresenter(getActivity());
        presenter.setView(this);
        presenter.setCacheEnabled(mode);
        NBSFragmentSession.fragmentOnCreateViewEnd(AppCenterFragment.class.getName(),"com.melvenix.android.ui.fragment.AppCenterFragment");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getBus().unregister(portalListener);
        appCenterModel.removeListener(this);
        permissionModel.removeListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pending requests are cancelled on detach so their results don't arrive after the
        // fragment has gone. Search rows are cleared again on leaving.
        if (presenter != null) {
            presenter.cancelRequests();
        }
        if (mode == 2) {
            //临时内存发式 退出或者跳走的时候清除缓存
            PortalHelper.getInstance().clearCache(dao);
        }

        if (bannerContainer != null) {
            bannerContainer.pauseScroll();
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursor) {
        appAdapter.changeCursor(null);
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(AppCenterFragment.class.getName(), isVisible());

        super.onPause();

        bannerContainer.stopScroll();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(AppCenterFragment.class.getName(),"com.melvenix.android.ui.fragment.AppCenterFragment");
        super.onResume();
        bannerContainer.startScroll();
        NBSFragmentSession.fragmentSessionResumeEnd(AppCenterFragment.class.getName(),"com.melvenix.android.ui.fragment.AppCenterFragment");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursor, Cursor c) {
        appAdapter.changeCursor(c);
        // The footer stays Idle only while fewer rows are loaded than totalCount. With totalCount
        // 40 and 20 rows it is Idle, and with totalCount 0 it is TheEnd.
        loadingFooter.setState((totalCount > 0 && appAdapter.getCount() < totalCount) ? LoadingFooter.State.Idle : LoadingFooter.State.TheEnd);
        // In search mode the no-data view is only ever hidden here, and only when the query is
        // empty. Other modes show it whenever the cursor is null or empty.
        if (mode == 2) {//searchbox
            if (searchEdit.getText() != null && TextUtils.isEmpty(searchEdit.getText().toString()))
                noDataView.setVisibility(View.GONE);
        } else
            noDataView.setVisibility((c == null || c.getCount() <= 0) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSortAppsSuccess(List<PortalModel> apps) {
    }

    @Override
    public void onSortAppsError(String msg) {
    }

    @Override
    public void onLoadAllAppsSuccess(List<PortalModel> res) {
    }

    @Override
    public void onLoadAllAppsError(String msg) {
    }

    @Override
    public void onRecommendAppsSuccess(List<PortalModel> res) {

    }

    @Override
    public void onRecommendAppsError(String msg) {
    }

    @Override
    public void onSetOpenAppAuthSuccess(String openAppId) {
    }

    @Override
    public void onSetOpenAppAuthFail(int errorCode) {
    }

    /**
     * Completes the permission request started in onFifthAction. The app stored in selectedPortal
     * and the returned params go to DredgeAppActivity.
     */
    @Override
    public void onGetOpenAppAuthSuccess(GetOpenAppAuthResp.GetOpenAppAuthRespParams params) {
        LoadingDialogManager.getInstance().dismiss();
        Intent intent = new Intent();
        intent.setClass(getActivity(), DredgeAppActivity.class);
        intent.putExtra("extra_app_portal", selectedPortal);
        intent.putExtra("extra_app_permission_detail", params);
        startActivity(intent);
    }

    @Override
    public void onGetOpenAppAuthFail() {
        LoadingDialogManager.getInstance().dismiss();
    }

    @Override
    public void onRemoveAppError(String msg) {
        LoadingDialogManager.getInstance().dismiss();
        ToastHelper.showShortToast(getContext(),msg);
    }

    /**
     * A category refresh happens only outside search mode. The loading dialog from the delete
     * dialog is dismissed either way.
     */
    @Override
    public void onRemoveAppSuccess(PortalModel app) {
        // 刷新分类app
        if (mode != 2) {
            presenter.refreshCategory(category, page, source);
        }
        LoadingDialogManager.getInstance().dismiss();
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

    @Override
    public void setFooterState(LoadingFooter.State state) {
        loadingFooter.setState(state);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(AppCenterFragment.class.getName(),"com.melvenix.android.ui.fragment.AppCenterFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(AppCenterFragment.class.getName(),"com.melvenix.android.ui.fragment.AppCenterFragment");
    }

    @Override
    public void onResult(Startable presenter) {
    }

    private void showDeleteDialog(final PortalModel model) {

        // The positive button is labelled cancel and just closes the dialog. The neutral button
        // performs the delete.
        NormalDialogBuilder nb = new NormalDialogBuilder();
        nb.setTitle(getString(R.string.enterprise_is_delete, model.getAppName()));
        nb.setMessage(String.format(MelvenixApplication.getAppContext()
                                            .getString(R.string.remove_app_warm)));
        nb.setCancelable(true);
        nb.setCanceledOnTouchOutside(true);
        nb.setPositiveText(MelvenixApplication.getAppContext().getResources()
                                   .getString(R.string.btn_cancel));
        nb.setNeutralText(MelvenixApplication.getAppContext().getString(R.string.timeline_menu_delete));
        nb.setNeutralListener(new MyDialogBase.ButtonClickListener() {
            @Override
            public void onButtonClick(View v) {
                // Starts the removal, then posts a PortalEvent with index 2 on the main thread.
                // This fragment's own listener also receives that event and refreshes outside
                // search mode.
                appCenterModel.removeApp(model.getAppId(), model);

                //监听刷新我的应用，推荐应用
                PortalEvent portalEvent = new PortalEvent();
                portalEvent.setIndex(2);
                BusProvider.getBus().postOnMainThread(portalEvent);
                // This dialog is closed by onRemoveAppSuccess or onRemoveAppError.
                LoadingDialogManager.getInstance().showLoadingDialog(getActivity(), AppUtils.getString(R.string.app_center_1));
            }
        });
        nb.build(getActivity()).show();
    }

    @Override
    public void showAds(List<CommonAd> ads) {
        // The divider is hidden first and shown again only when the ad list is null or empty, so
        // it appears exactly when no banner items exist.
        if (dividerView!=null){
            dividerView.setVisibility(View.GONE);
        }
        if (bannerContainer != null) {
            bannerContainer.setItems(ads);
        }

        if (ads == null || ads.isEmpty()){
            if (dividerView!=null){
                dividerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Handles bus events by index. Indexes 0 and 2 refresh the category outside search mode, while
     * 1 and 3 also repeat the current search in search mode. Other indexes are ignored.
     */
    private class PortalModelChangeListener {

        @Subscribe
        public void onPortalModelChange(PortalEvent portalEvent) {
            int index = portalEvent.getIndex();
            switch (index) {
                case 0:
                case 2://删除应用
                    if (mode != 2) {
                        presenter.refreshCategory(category, page, source);
                    }
                    break;
                case 1:
                case 3:
                    if (mode != 2) {
                        presenter.refreshCategory(category, page, source);
                    } else if (mode == 2 ) {
                        // Repeats the search with the text currently in the box, trimmed the same
                        // way as the editor action.
                        presenter.searchKeyword(searchEdit.getText().toString().trim(), source);
                    }
                    break;
            }
        }
    }

    @Override
    public void onAdPageSelected(int position) {
        noDataView.setVisibility(position);
    }

    @Override
    public void onAdPageChanged(int position) {
        // The value received here becomes totalCount, which limits paging in onScroll and sets the
        // footer state in onLoadFinished.
        totalCount = position;
    }
}
