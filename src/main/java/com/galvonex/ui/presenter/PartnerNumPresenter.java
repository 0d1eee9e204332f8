/*
 * Asks the server how many partner companies are linked and maps the count to state 1 or 2 on the
 * attached FooterCallback; attachView must be called before loadPartnerNum.
 */
package com.galvonex.ui.presenter;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetPartnerNumRequest;

import app.contact.ui.PhoneContactView;
import app.contact.callback.FooterCallback;

public class PartnerNumPresenter implements PhoneContactView {
    private FooterCallback view;
    private int noPartnerState = 1;//代表没有开通关联企业
    private int hasPartnerState = 2;//代表开通了关联企业

    @Override
    public void loadPartnerNum() {
        view.showLoading();
        GetPartnerNumRequest getPartnerNumRequest = new GetPartnerNumRequest(new Response.Callback2<Integer>() {
            @Override
            protected void onError(NetworkException error) {
                view.setPartnerState(noPartnerState);
                view.hideLoading();
            }

            @Override
            protected void onSuccess(Integer result) {
                // A count of zero or less, like a network error, gives noPartnerState 1; any
                // positive count gives 2, and loading is hidden on every path.
                if (result <= 0) {
                    view.setPartnerState(noPartnerState);
                } else {
                    view.setPartnerState(hasPartnerState);
                }
                view.hideLoading();
            }
        });
        NetworkManager.getInstance().submitRequest(getPartnerNumRequest);
    }

    @Override
    public void attachView(FooterCallback foot) {
        this.view = foot;
    }
}
