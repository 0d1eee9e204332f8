/*
 * Dialog with a single button that closes the dialog and then passes the clicked view to the
 * registered ButtonClickListener, if one is set. getLayoutId supplies the layout and initViews
 * wires the button, both as overrides of MyDialogBase.
 */
package com.aldemex.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.dailog.MyDialogBase;
import com.aldemex.melvenix.client.R;

import app.util2.DebouncedClickListener;

public class UninstallAppStoreDialog extends MyDialogBase {
    protected ButtonClickListener listener=null;

    public UninstallAppStoreDialog(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(R.id.tv_uninstall_button)).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Closing first means the listener always runs with the dialog already dismissed.
                dismiss();
                if (null != listener) {
                    listener.onButtonClick(v);
                }
            }
        });
    }

    public void setOnButtonClickListener(ButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return  R.layout.dialog_uninstall_aldemex_appstore;
    }
}
