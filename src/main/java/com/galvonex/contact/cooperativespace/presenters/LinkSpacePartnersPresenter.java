/*
 * Loads one page of partners for a space and reports it to a LinkSpacePartnersView. refresh and
 * hasMore are not sent with the request; they are handed back to the view unchanged. setView must
 * be called first, since the callbacks use the view directly.
 */
package com.galvonex.contact.cooperativespace.presenters;

import android.content.Context;

import com.melvenix.android.util.ToastUtils2;
import com.galvonex.contact.cooperativespace.request.LinkSpaceGetPartnersRequest;
import com.galvonex.contact.domain.PartnerSpace;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;

import java.util.List;

public class LinkSpacePartnersPresenter implements LinkSpacePartnersContract {
    private LinkSpacePartnersView view;
    private Context context;

    public LinkSpacePartnersPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void setView(LinkSpacePartnersView view) {
        this.view = view;
    }

    @Override
    public void loadPartners(final String spaceId, String key, final int page, int size, final boolean refresh, final boolean hasMore) {
        // Pages after the first show a loading indicator before the request; page 1 does not.
        if (page != 1) {
            view.showLoading();
        }

        LinkSpaceGetPartnersRequest request = new LinkSpaceGetPartnersRequest(new Response.Callback2<List<PartnerSpace>>() {
            @Override
            protected void onSuccess(List<PartnerSpace> partnerSpaces) {
                // Any page number up to 1 counts as the first page.
                boolean isFirst = page <= 1;
                if (partnerSpaces != null && !partnerSpaces.isEmpty()) {
                    view.updateLoadState(refresh, true);
                    view.showPartners(partnerSpaces, hasMore, isFirst);
                } else {
                    // A null or empty page skips updateLoadState, passes the list as it is to
                    // showPartners and then shows the empty state.
                    view.showPartners(partnerSpaces, hasMore, isFirst);
                    view.showEmpty();
                }
            }

            @Override
            protected void onError(NetworkException error) {
                ToastUtils2.showLongToast(context, error.getErrorMessage());
                // After the toast, a failure reports the load as unsuccessful for the same refresh
                // mode.
                view.updateLoadState(refresh, false);
            }
        });
        request.setSpaceId(spaceId);
        request.setKey(key);
        request.setPage(page);
        request.setSize(size);
        NetworkManager.getInstance().submitRequest(request);
    }
}
