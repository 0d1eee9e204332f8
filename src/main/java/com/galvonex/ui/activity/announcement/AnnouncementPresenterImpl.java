/*
 * Loads announcement pages over the network, keeps the accumulated list and reports to an
 * AnnouncementView. Each load first shows the refresh or footer spinner. On the main thread it
 * then stops the spinner and either replaces the list (refresh) or extends it (load more), or
 * shows the server's error. Last, it hands the whole list to the view.
 */
package com.galvonex.ui.activity.announcement;

import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetAnnouncementListRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class AnnouncementPresenterImpl implements AnnouncementPresenter {
    private AnnouncementView view;
    private List<AnnouncementEntity> announcements ;

    public AnnouncementPresenterImpl(AnnouncementView view) {
        this.view = view;
        this.announcements = new ArrayList<>();
        // Hands the presenter back to the view as soon as it is built.
        this.view.onResult(this);
    }

    @Override
    public void loadAnnouncements(final boolean refresh, String groupId, String lastAnnouncementId) {
        if (refresh)
            view.showRefreshing();
        else
            view.showLoading();

        GetAnnouncementListRequest request = new GetAnnouncementListRequest(null);
        // lastAnnouncementId is sent unchanged, together with the group id.
        request.setParam(groupId, lastAnnouncementId);
        NetworkManager.getInstance()
                .performRx(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<GetAnnouncementListRequest.AnnouncementListResult>>() {
                    @Override
                    public void accept(Response<GetAnnouncementListRequest.AnnouncementListResult> response) throws Exception {
                        // Responses that arrive for a finishing activity are dropped before any
                        // view call.
                        if (view.isActivityFinishing())
                            return;

                        // Spinners are stopped, with hasMore passed as true, before the response
                        // is checked, so even a null response ends the loading state.
                        if (refresh)
                            view.showRefreshComplete(true);
                        else
                            view.showLoadMoreComplete(true);

                        // A null response returns without updating the list.
                        if (response == null) return ;
                        if (response.isSuccess()) {
                            if (refresh)
                                announcements.clear();
                            // The latest page is appended to the list, so a load-more page
                            // extends the earlier items.
                            announcements.addAll(response.getResult().announcements);
                        }
                        else {
                            String error = response.getError().getErrorMessage();
                            view.showError(error);
                        }

                        // Runs on success and on failure alike, so after a failure the view gets
                        // the list unchanged.
                        view.showAnnouncements(announcements);
                    }
                });
    }

    @Override
    public void start() {
    }

}
