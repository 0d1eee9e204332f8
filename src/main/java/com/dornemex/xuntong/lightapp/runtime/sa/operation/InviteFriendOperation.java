/*
 * Opens a native share-option dialog for a JS invite request and reports the outcome through the
 * inherited response. The constructor registers a broadcast receiver for two actions. execute
 * posts a runnable that creates the dialog or reuses it, hides the platforms named by the
 * "shareWay" parameter and shows it. The outcome arrives in one of two ways: a group-invite
 * broadcast carrying an "isSuccess" flag, or a click on the dialog's cancel button. Either way the
 * response is sent and the receiver unregistered. One dialog and one receiver are kept per
 * instance, so repeated execute calls share them.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.melvenix.android.dailog.ShareOtherDialog2;
import com.dornemex.eas.eclite.ui.utils.AppHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsRequest2;
import com.dornemex.xuntong.lightapp.runtime.sa.jsbridge.JsResponse;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.aldemex.melvenix.client.R;

import org.json.JSONException;

public class InviteFriendOperation extends BaseJsOperation {

    /**
     * The receiver is registered as soon as the operation is built, before execute runs, and is
     * unregistered only by a share result or a cancel.
     */
    public InviteFriendOperation(Activity activity, Object... extra) {
        super(activity, extra);

        // Both actions are registered, but onReceive acts only on the group-invite action. A
        // broadcast with the add-friend action reaches the receiver, is ignored and leaves the
        // receiver registered.
        IntentFilter filter = new IntentFilter();
        filter.addAction("define_extcontact_add_friend");
        filter.addAction("com.galvonex.share.invitejoingroup");
        activity.registerReceiver(shareResultReceiver, filter);
    }

    /**
     * Created lazily inside the posted runnable on the first execute and then kept. Later calls
     * reuse the same dialog and only re-apply the hidden platforms, cancel text and cancel
     * listener.
     */
    private ShareOtherDialog2 shareWayDialog = null;

    /**
     * Instance field initializers run after the super call and before the rest of the constructor
     * body, so this receiver already exists when the constructor registers it.
     */
    private BroadcastReceiver shareResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.galvonex.share.invitejoingroup".equals(action)) {
                if (intent == null) {
                    activity.unregisterReceiver(shareResultReceiver);
                    return;
                }
                // The extra defaults to false, so a broadcast without "isSuccess" is reported as a
                // user cancel with code 1.
                boolean isSuccess = intent.getBooleanExtra("isSuccess", false);

                // Success sends code 0 with the share-success message. Anything else sends code 1
                // with the user-cancel message, the same shape the cancel button sends.
                if (isSuccess) {
                    response.setSuccess(true);
                    response.setMessage(AppHelper.getString3(R.string.share_success));
                    response.setCode(0);
                    response.send();
                } else {
                    response.setSuccess(false);
                    response.setMessage(AppHelper.getString3(R.string.user_cancel));
                    response.setCode(1);
                    response.send();
                }

                // Unregistering after one handled broadcast means this instance reacts to at most
                // one group-invite result.
                activity.unregisterReceiver(shareResultReceiver);
            }
        }
    };

    @Override
    public void execute(final JsRequest2 request, final JsResponse jsResponse) throws Exception {
        // Marks the reply as coming later, from the receiver or the cancel click, rather than when
        // execute returns.
        jsResponse.setAsync(true);

        // Dialog creation and display happen inside the posted runnable, so execute returns before
        // the dialog appears.
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (shareWayDialog == null) {
                        shareWayDialog = new ShareOtherDialog2(activity);
                    }

                    // getString throws JSONException when "shareWay" is absent. The catch below
                    // only prints it, so the dialog is not shown and this call sends nothing.
                    shareWayDialog.applyHiddenPlatforms(request.getParams().getString("shareWay"));
                    shareWayDialog.setCancelText(AppHelper.getString3(R.string.ext_578));
                    shareWayDialog.showShareOptions();
                    // The listener is attached after showShareOptions and replaced on every
                    // execute, so it always refers to the current dialog field.
                    shareWayDialog.setCancelClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            shareWayDialog.dismiss();
                            response.setSuccess(false);
                            response.setMessage(AppHelper.getString3(R.string.user_cancel));
                            response.setCode(1);
                            response.send();
                            // Cancelling unregisters the receiver, so a later execute on this
                            // same instance no longer receives share results.
                            try {
                                activity.unregisterReceiver(shareResultReceiver);
                            } catch (IllegalArgumentException ignored) {
                                // The receiver was already unregistered.
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
