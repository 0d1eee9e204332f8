/*
 * Deletes the user's membership in one company. doInBackground sends a join-request cancel for the
 * contact's networkId and, when the server accepts it, removes the contact from the local company
 * table. onSuccess then dismisses the loading dialog the caller opened and either shows a
 * confirmation dialog, whose listener may finish the activity, or toasts the server error. onError
 * only dismisses the loading dialog.
 */
package app.portal;

import android.app.Activity;
import android.content.Context;

import com.melvenix.android.dao.MyCompanyDataHelper;
import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.LoadingDialogManager;
import com.melvenix.android.util.ToastUtils2;
import com.dornemex.eas.eclite.message.openserver.JoinRequestCancelRequest;
import com.dornemex.eas.eclite.message.openserver.JoinRequestCancelResponse;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.aldemex.melvenix.client.R;

import app.dialog.factory.DialogFactory;
import e.k.a.task.TaskManager;

class CompanyDeleteTask extends TaskManager.TaskCallback<String> {

    final Context context;
    final CompanyContact contact;
    final boolean finishOnDelete;
    /**
     * Written in doInBackground and read in onSuccess, so onSuccess relies on a background pass
     * that created the response before sending it.
     */
    JoinRequestCancelResponse deleteRequest = null;

    CompanyDeleteTask(PortalHelper portalHelper, Context context, CompanyContact contact, boolean needFinishActivity) {
        this.context = context;
        this.contact = contact;
        this.finishOnDelete = needFinishActivity;
    }

    @Override
    public void onError(String result, AbsException error) {
        LoadingDialogManager.getInstance().dismiss();
    }

    @Override
    public void doInBackground(String input) throws AbsException {
        JoinRequestCancelRequest req = new JoinRequestCancelRequest();
        req.networkId = contact.networkId;
        deleteRequest = new JoinRequestCancelResponse();
        HttpRemoter.send(req, deleteRequest);
        if (deleteRequest.isOk()) {
            MyCompanyDataHelper companyDBHelper = new MyCompanyDataHelper(context);
            companyDBHelper.delelteItem(contact);
        }
    }

    @Override
    public void onSuccess(String result) {
        LoadingDialogManager.getInstance().dismiss();
        if (deleteRequest.isOk()) {

            // Casts context to Activity, so this task must be built with an Activity context; the
            // confirmation listener gets this task to read finishOnDelete and context.
            DialogFactory.createHighButtonDialog((Activity) context, context.
                    getString(R.string.company_cancel_dialog_title), context.getString(R.string.company_validate_dialog_tips_cancel, contact.networkName), AppHelper.getString3(R.string.btn_dialog_ok), new CompanyDeleteDialogListener(this));

        } else {
            ToastUtils2.showShortToast(context, deleteRequest.getError());
        }
    }


}
