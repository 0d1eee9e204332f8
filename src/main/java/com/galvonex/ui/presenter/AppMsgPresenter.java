/*
 * Drives an app-message search screen through an AppSearchListView, which must also be an Activity
 * because it is cast to one for toasts and navigation. The constructor registers this presenter
 * with the view. start() runs loadAppsAndTypes on a background task to fetch the category list and
 * page 1 together. loadAppMsgs submits later pages, or a refresh, through a network callback. Both
 * paths end in showAppMsgs or showError, which update the adapter, the loading indicator and the
 * list footer. The shared appId must be set through setAppId first, because loadAppMsgs does
 * nothing while it is empty.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.domain.AppFilterItem;
import com.melvenix.android.domain.AppInfo;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.view.LoadingFooter;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.xuntong.lightapp.runtime.LightAppNavigator;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetListAppMsgRequest;
import com.galvonex.request.GetListAppTypeRequest;

import app.contact.ui.AppSearchListView;
import app.contact.ui.AppSearchView;
import e.k.a.task.TaskManager;

import java.util.List;

public class AppMsgPresenter implements AppSearchView {

    /**
     * Written only by setAppId. loadAppMsgs returns early while it is empty, but loadAppsAndTypes
     * sends it unchecked.
     */
    private String appId;

    /**
     * Every cast of this field to Activity throws ClassCastException unless the view
     * implementation extends Activity.
     */
    private AppSearchListView view;

    public AppMsgPresenter(AppSearchListView view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    /**
     * After a failed refresh the list is replaced by the empty state; after a failed load-more
     * only the footer returns to Idle and the shown items stay. The + "" turns a null error
     * message into the text "null" rather than throwing.
     */
    private void showError(boolean refresh, NetworkException e) {
        if (refresh) {
            view.hideLoading();
            view.showEmpty();
        } else {
            view.setFooterState(LoadingFooter.State.Idle);
        }

        ToastUtils2.showShortToast((Activity) view, (e.getErrorMessage()) + "");
    }

    /**
     * A null result only clears the loading state and resets the footer. With no adapter, nothing
     * is updated. On refresh the adapter contents are replaced, and otherwise the page is
     * appended. The footer becomes Idle when hasMore is set and TheEnd otherwise, so for example a
     * 20-item page with hasMore false ends paging.
     */
    private void showAppMsgs(boolean refresh, GetListAppMsgRequest.AppMsgResult result, boolean modSubTitle) {
        if (result == null) {
            this.view.hideLoading();
            view.setFooterState(LoadingFooter.State.Idle);
            return;
        }

        if (view.getAdapter() != null) {
            if (refresh) {
                if (result.messages.size() <= 0) {
                    view.showEmpty();
                } else {
                    view.showList();
                }
                view.getAdapter().setMessages(result.messages);
                // When modSubTitle is true the loading indicator is left visible; loadAppsAndTypes
                // passes true and hides it itself once the types are also applied.
                if (!modSubTitle) {
                    view.hideLoading();
                }

                // A refreshed list always starts at the top, even if the user had scrolled down
                // before the reload.
                view.scrollToPosition(0);
            } else {
                view.getAdapter().addMessages(result.messages);
            }

            if (result.hasMore) {
                view.setFooterState(LoadingFooter.State.Idle);
            } else {
                view.setFooterState(LoadingFooter.State.TheEnd);
            }
        }
    }

    /**
     * An empty msgTag opens nothing. With no param, msgTag is opened as a web view; otherwise
     * param goes to openMenuUrl and msgTag is passed along. openAppItem feeds webpageUrl as msgTag
     * and appId as param.
     */
    public static void openLightApp(Activity activity, String msgTag, String msgTitle, String param) {
        if (TextUtils.isEmpty(msgTag)) {
            return;
        }
        if (TextUtils.isEmpty(param)) {
            LightAppNavigator.openWebView(activity, msgTag, msgTitle);
        } else {
            LightAppNavigator.openMenuUrl(activity, param, msgTitle, msgTag);
        }
    }

    @Override
    public void loadAppsAndTypes(final String keyWord, final String categoryId, final boolean loadTypes) {

        // Hidden again in either onError or onSuccess below.
        view.showLoading();

        TaskManager.execute(null, new TaskManager.TaskCallback<String>() {
            // Both responses are fields of the callback object, so results written in
            // doInBackground are still there when onSuccess reads them.
            Response<List<AppInfo>> typeResponse = null;

            Response<GetListAppMsgRequest.AppMsgResult> listResponse = null;

            @Override
            public void onError(String s, AbsException e) {
                view.hideLoading();
            }

            @Override
            public void doInBackground(String s) throws AbsException {
                // When loadTypes is false, typeResponse stays null, and both the abort check below
                // and the type handling in onSuccess are skipped.
                if (loadTypes) {
                    GetListAppTypeRequest appTypeRequest = new GetListAppTypeRequest(null);
                    appTypeRequest.setParams(appId);
                    typeResponse = NetworkManager.getInstance().performRequest(appTypeRequest);
                }

                GetListAppMsgRequest appMsgRequest = new GetListAppMsgRequest(null);
                // First page of 20 items, the same page size loadAppMsgs uses.
                appMsgRequest.setParams(appId, keyWord, categoryId, 20, 1);
                listResponse = NetworkManager.getInstance().performRequest(appMsgRequest);

                // typeResponse is only set when loadTypes is true; a single failure is left to
                // onSuccess, only both failing aborts.
                if (typeResponse != null && !typeResponse.isSuccess() && !listResponse.isSuccess()) {
                    // The toast shows the list error, while the thrown AbsException wraps the type
                    // error.
                    ToastUtils2.showShortToast((Activity) view, (listResponse.getError().getErrorMessage()) + "");
                    throw new AbsException(typeResponse.getError());
                }

            }

            @Override
            public void onSuccess(String s) {
                // A failed type fetch clears the types with null and toasts its message, but the
                // message list is still processed.
                if (loadTypes && typeResponse != null) {
                    if (typeResponse.isSuccess()) {
                        view.setAppTypes(typeResponse.getResult());
                    } else {
                        view.setAppTypes(null);
                        ToastUtils2.showShortToast((Activity) view, (typeResponse.getError().getErrorMessage()) + "");
                    }
                }

                if (listResponse != null) {
                    if (listResponse.isSuccess()) {
                        showAppMsgs(true, listResponse.getResult(), true);
                    } else {
                        showError(true, listResponse.getError());
                    }
                }
                view.hideLoading();
            }
        });
    }

    @Override
    public void openAppItem(AppFilterItem item) {
        // The item's webpage URL is the tag, its title the title and its appId the param, so items
        // with an appId take the menu-URL path.
        openLightApp((Activity) view, item.getWebpageUrl(), item.getTitle(), item.getAppId());
    }

    @Override
    public void setAppId(String id) {
        this.appId = id;
    }

    /**
     * A null categoryId aborts, but an empty one is accepted, as start() relies on. page is
     * 1-based, matching the fixed page 1 in loadAppsAndTypes.
     */
    @Override
    public void loadAppMsgs(final String keyWord, final String categoryId, final int page, final boolean refresh, final boolean modSubTitle) {
        if (categoryId == null) {
            return;
        }
        if (TextUtils.isEmpty(appId)) {
            return;
        }

        Response.Callback2<GetListAppMsgRequest.AppMsgResult> callback = new Response.Callback2<GetListAppMsgRequest.AppMsgResult>() {
            @Override
            protected boolean isCanceled() {
                // view.isActive() returns whether the screen is finishing (isViewFinishing), which
                // the network layer treats as cancellation.
                return view.isActive();
            }

            @Override
            protected void onError(NetworkException error) {
                showError(refresh, error);
            }

            @Override
            protected void onSuccess(GetListAppMsgRequest.AppMsgResult result) {
                // A null result returns here without touching loading or footer state.
                if (result == null) {
                    return;
                }
                showAppMsgs(refresh, result, modSubTitle);
            }
        };

        GetListAppMsgRequest request = new GetListAppMsgRequest(callback);

        if (refresh) {
            view.showLoading();
            // The footer shows TheEnd while a refresh runs. showAppMsgs resets it from hasMore,
            // but showError's refresh branch leaves it at TheEnd.
            view.setFooterState(LoadingFooter.State.TheEnd);
        } else {
            view.showLoadMore();
        }
        request.setParams(appId, keyWord, categoryId, 20, page);

        // Submitted asynchronously; the outcome arrives through the callback above.
        NetworkManager.getInstance().submitRequest(request);
    }

    @Override
    public void start() {
        // Empty keyword and category with loadTypes true fetch all categories plus the unfiltered
        // first page.
        loadAppsAndTypes("", "", true);
    }
}
