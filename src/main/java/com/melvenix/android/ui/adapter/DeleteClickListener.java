/*
 * Handles a tap on a trusted device's delete control by opening a confirmation dialog. Only the
 * confirm button leads on to DeleteConfirmListener, which asks the adapter to delete the device at
 * the stored position. The adapter and position are package-visible fields so that listener can
 * read them.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.view.View;

import app.dialog.factory.DialogFactory;
import com.melvenix.android.dailog.MyDialogBase;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.aldemex.melvenix.client.R;

@NBSInstrumented
class DeleteClickListener implements View.OnClickListener {
    final TrustDeviceAdapter adapter;
    final int position;

    DeleteClickListener(TrustDeviceAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The enter and exit instrumentation calls bracket the handler body and must stay paired.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The adapter's context is cast to Activity, so the adapter must have been built with an
        // Activity context. The dialog has an empty title, and the cancel button's handler runs no
        // code of its own.
        DialogFactory.createNormalDialog((Activity) adapter.context, "", adapter.context.getString(R.string.ext_187), adapter.context.getString(R.string.cancel), new MyDialogBase.ButtonClickListener() {
            @Override
            public void onButtonClick(View v) {
            }
        }, adapter.context.getString(R.string.confirm), new DeleteConfirmListener(this), true, true);
        NBSActionInstrumentation.onClickEventExit();
    }
}
