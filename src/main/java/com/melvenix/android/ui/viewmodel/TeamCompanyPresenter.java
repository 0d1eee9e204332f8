/*
 * Carries out team actions for one screen. onCreate creates a TeamOperateModel and registers this
 * class for its results, so it must run before dissolve, quit or set-common calls. onDestroy
 * unregisters it. Each result shows a string on the LoadingView, and successes also hide the
 * loading state. loadCreatorName sends its own network request and shows the answer through
 * showLoadingError.
 */
package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.ui.appsort.LoadingView;
import com.melvenix.android.ui.model.TeamOperateModel;
import com.melvenix.android.util.AppUtils;
import com.melvenix.android.util.TextFormatUtil;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetCreatorNameByIdRequest;

public class TeamCompanyPresenter
        implements TeamCompanyView, TeamOperateModel.TeamOperateView {
    private TeamOperateModel teamOperateModel;
    private LoadingView view;

    @Override
    public void onCreate() {
        teamOperateModel = new TeamOperateModel();
        teamOperateModel.addListener(this);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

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

    @Override
    public void onDestroy() {
        teamOperateModel.removeListener(this);
    }

    public void onClose() {

    }

    @Override
    public void setView(LoadingView view) {
        this.view = view;
    }

    @Override
    public void dissolveTeam(String lightId) {
        teamOperateModel.dissolveTeam(lightId);
    }

    @Override
    public void quitTeam(String lightId) {
        teamOperateModel.quitTeam(lightId);
    }

    @Override
    public void setCommonTeam(String lightId) {
        teamOperateModel.setCommonTeam(lightId);
    }

    @Override
    public void loadCreatorName(String creatorId) {
        // An empty creator id sends no request and leaves the view untouched.
        if (TextFormatUtil.isEmpty(creatorId)) {
            return;
        }

        GetCreatorNameByIdRequest getCreatorNameByIdRequest = new GetCreatorNameByIdRequest(new Response.Callback2<String>() {
            @Override
            protected void onError(NetworkException error) {
                // On an error the view gets an empty string, and on success it gets the returned
                // name, both through showLoadingError.
                view.showLoadingError("");
            }

            @Override
            protected void onSuccess(String s) {
                view.showLoadingError(s);
            }
        });

        getCreatorNameByIdRequest.setUserid(creatorId);
        // The request runs asynchronously. Its callback reads the view field when the answer
        // arrives, so that view must still be set.
        NetworkManager.getInstance().submitRequest(getCreatorNameByIdRequest);
    }

    @Override
    public void onSetCommonSuccess() {
        // A success shows its message and hides the loading state. A failure only shows its
        // message.
        view.showLoadingText(AppUtils.getString2(R.string.me_my_company_6));
        view.hideLoading();
    }

    @Override
    public void onSetCommonFail() {
        view.showLoadingText(AppUtils.getString2(R.string.me_my_company_5));
    }

    /**
     * Hand-over results are received but change nothing on the view.
     */
    @Override
    public void onHandOverSuccess() {

    }

    @Override
    public void onHandOverFail() {

    }

    @Override
    public void onDissolveSuccess() {
        view.showLoadingText(AppUtils.getString2(R.string.me_my_company_2));
        view.hideLoading();
    }

    @Override
    public void onDissolveFail() {
        view.showLoadingText(AppUtils.getString2(R.string.me_my_company_1));
    }

    @Override
    public void onQuitSuccess() {
        view.showLoadingText(AppUtils.getString2(R.string.me_my_company_4));

        view.hideLoading();
    }

    @Override
    public void onQuitFail() {
        view.showLoadingText(AppUtils.getString2(R.string.me_my_company_3));
    }

    public void onRetry() {

    }

    public void onFinish() {

    }
}
