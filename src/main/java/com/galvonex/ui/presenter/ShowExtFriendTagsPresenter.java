/*
 * Loads the external-contact tag list for the PersonInfoView contract and shows it through an
 * ExtFriendCallback. setView must be called before loadTags, because loadTags uses the view field
 * at once; the Context given to the constructor is not kept.
 */
package com.galvonex.ui.presenter;

import android.content.Context;

import com.galvonex.domain.ExtFriendTagInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetexttagsRequest;

import java.util.List;

import app.contact.callback.ExtFriendCallback;
import app.contact.ui.PersonInfoView;

public class ShowExtFriendTagsPresenter implements PersonInfoView {
    private ExtFriendCallback view;

    public ShowExtFriendTagsPresenter(Context context) {
    }

    @Override
    public void loadTags() {
        view.showLoading();
        GetexttagsRequest request = new GetexttagsRequest(new Response.Callback2<List<ExtFriendTagInfo>>() {

            @Override
            protected void onError(NetworkException error) {
                view.setEmptyVisible(true);
                view.hideLoading();
            }

            @Override
            protected void onSuccess(List<ExtFriendTagInfo> list) {
                // A null or empty list shows the same empty state as a network error, and loading
                // is hidden on every path.
                if (list == null || list.isEmpty()) {
                    view.setEmptyVisible(true);
                } else {
                    view.showTags(list);
                    view.setEmptyVisible(false);
                }
                view.hideLoading();
            }
        });
        NetworkManager.getInstance().submitRequest(request);
    }

    @Override
    public void setView(ExtFriendCallback view) {
        this.view = view;
    }
}
