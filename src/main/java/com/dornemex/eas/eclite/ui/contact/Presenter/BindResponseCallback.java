/*
 * Finishes a bind request started by BindConfirmListener. Either outcome hides the loading state;
 * an error shows its message as a short toast, and success opens the group chat for the listener's
 * groupId.
 */
package com.dornemex.eas.eclite.ui.contact.Presenter;

import com.melvenix.android.util.ToastUtils2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

class BindResponseCallback extends Response.Callback2<Void> {
    final BindConfirmListener outer;
    BindResponseCallback(BindConfirmListener outer) {
        this.outer = outer;
    }

    @Override
    protected void onError(NetworkException e) {
        outer.view.showLoading(false);
        ToastUtils2.showShortToast(outer.presenter.context, e.getErrorMessage());
    }

    @Override
    protected void onSuccess(Void aVoid) {
        outer.view.showLoading(false);
        outer.presenter.jumpToGroupChat(outer.groupId);
    }
}
