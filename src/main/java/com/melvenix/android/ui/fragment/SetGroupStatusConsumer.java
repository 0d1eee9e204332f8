/*
 * Applies the server's answer to the cancel-import request on the main thread. On success with a
 * result, it copies the returned status onto the menu listener's group and saves it through a
 * message data helper built on the application context. Otherwise it shows a failure toast.
 */
package com.melvenix.android.ui.fragment;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.util.ToastUtils2;
import com.aldemex.melvenix.client.R;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SetGroupStatusRequest;

import io.reactivex.functions.Consumer;

class SetGroupStatusConsumer implements Consumer<Response<SetGroupStatusRequest.SetGroupStatusResult>> {
    final GroupMenuClickListener menuListener;

    SetGroupStatusConsumer(GroupMenuClickListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void accept(Response<SetGroupStatusRequest.SetGroupStatusResult> response) throws Exception {
        if (response.isSuccess() && response.getResult() != null) {
            menuListener.group.status = response.getResult().status;
            new XTMessageDataHelper(MelvenixApplication.getAppContext()).update(menuListener.group);
        } else {
            // The toast is skipped when the fragment has no activity or the activity is finishing,
            // since the reply can arrive after the screen is gone.
            if (menuListener.longClickListener.fragment.getActivity() != null
                    && !menuListener.longClickListener.fragment.getActivity().isFinishing()) {
                ToastUtils2.showShortToast(
                        menuListener.longClickListener.fragment.getActivity(),
                        menuListener.longClickListener.fragment.getString(R.string.cancle_import_group_failed));
            }
        }
    }
}
