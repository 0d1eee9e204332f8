/*
 * Fetches the app center's recommended apps and its apps grouped by category over the network, and
 * builds the order page URL for a single app. Each load method submits a request through
 * NetworkManager, and the request's callback turns the outcome into one of four Type values.
 * handleResult then routes result lists and failures to views that implement the matching
 * sub-interface, RecommendAppView or CategoryAppView. buildOrderUrl is static and shares no state
 * with the loaders.
 */
package com.melvenix.android.ui.model.app;

import android.os.Message;

import com.melvenix.android.ui.entity.app.AppCategoryEntity;
import com.melvenix.android.ui.model.WeakClientModel;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.appcenter.requests.RecommendAppListRequest;
import com.galvonex.appcenter.requests.SearchAppListByCategoryRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import java.util.List;

import okhttp3.HttpUrl;

public class AppCenterModel extends WeakClientModel<AppCenterModel.AppCenterView, AppCenterModel.Type> {
    public interface AppCenterView {

    }

    public interface CategoryAppView extends AppCenterView {
        void onCategoryAppsLoaded(List<AppCategoryEntity> appCategories);
        void onCategoryAppsFailed();
    }

    public interface RecommendAppView extends AppCenterView {
        void onRecommendAppsLoaded(List<PortalModel> recommendApps);
        void onRecommendAppsFailed();
    }

    public enum Type {
        GET_APP_LIST_WITH_CATEGORY_SUCCESS, GET_APP_LIST_WITH_CATEGORY_FAIL,
        GET_APP_LIST_RECOMMEND_SUCCESS, GET_APP_LIST_RECOMMEND_FAIL,
    }

    @Override
    protected void handleResult(AppCenterView view, Type message, Object... results) {
        switch (message) {
            case GET_APP_LIST_RECOMMEND_SUCCESS:
                if (view instanceof RecommendAppView) {
                    RecommendAppView target = (RecommendAppView) view;
                    target.onRecommendAppsLoaded((List<PortalModel>) results[0]);
                }
                break;
            case GET_APP_LIST_RECOMMEND_FAIL:
                if (view instanceof RecommendAppView) {
                    RecommendAppView target = (RecommendAppView) view;
                    target.onRecommendAppsFailed();
                }
                break;
            case GET_APP_LIST_WITH_CATEGORY_SUCCESS:
                if (view instanceof CategoryAppView) {
                    CategoryAppView target = (CategoryAppView) view;
                    target.onCategoryAppsLoaded((List<AppCategoryEntity>) results[0]);
                }
                break;
            case GET_APP_LIST_WITH_CATEGORY_FAIL:
                if (view instanceof CategoryAppView) {
                    CategoryAppView target = (CategoryAppView) view;
                    target.onCategoryAppsFailed();
                }
                break;
        }
    }

    @Override
    protected void onHandleMessage(Message msg) {

    }

    public static String buildOrderUrl(PortalModel app) {
        // Starts from the app's orderUrl as normalized by UrlUtils.getDefaultUrl and appends the
        // app's details as query parameters. HttpUrl.Builder percent-encodes each value, so names
        // with spaces or symbols arrive intact.
        final HttpUrl.Builder builder = HttpUrl.parse(UrlUtils.getDefaultUrl(app.orderUrl)).newBuilder();
        builder.addQueryParameter("domainName", app.domainName);
        builder.addQueryParameter("appId", app.getAppId());
        builder.addQueryParameter("appName", app.getAppName());
        builder.addQueryParameter("appLogo", app.getAppLogo());
        // isTrial is the text "true" only when orderState is 3 or 5. For example, orderState 5
        // gives isTrial=true and orderState 1 gives isTrial=false.
        builder.addQueryParameter("isTrial", (app.orderState == 3 || app.orderState == 5) + "");
        // Concatenating with an empty string turns the app type into its text form before it is
        // added as a parameter.
        builder.addQueryParameter("appType", app.getAppType() + "");
        final HttpUrl url = builder.build();
        return url.toString();
    }

    public void searchAppsByCategory() {
        // On failure the NetworkException is dropped and only the FAIL type is announced, so views
        // receive no error detail.
        NetworkManager.getInstance().submitRequest(new SearchAppListByCategoryRequest(new Response.Callback2<List<AppCategoryEntity>>() {
            @Override
            protected void onError(NetworkException ex) {
                notifyListeners(Type.GET_APP_LIST_WITH_CATEGORY_FAIL);
            }

            @Override
            protected void onSuccess(List<AppCategoryEntity> appCategories) {
                notifyListeners(Type.GET_APP_LIST_WITH_CATEGORY_SUCCESS, appCategories);
            }
        }));
    }

    public void loadRecommendApps() {
        // This works the same way as searchAppsByCategory: one request, with success or failure
        // mapped to the two recommend types.
        NetworkManager.getInstance().submitRequest(new RecommendAppListRequest(new Response.Callback2<List<PortalModel>>() {
            @Override
            protected void onError(NetworkException ex) {
                notifyListeners(Type.GET_APP_LIST_RECOMMEND_FAIL);
            }

            @Override
            protected void onSuccess(List<PortalModel> portalModels) {
                notifyListeners(Type.GET_APP_LIST_RECOMMEND_SUCCESS, portalModels);
            }
        }));
    }
}
