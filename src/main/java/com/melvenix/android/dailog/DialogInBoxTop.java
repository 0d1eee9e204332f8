package com.melvenix.android.dailog;

import android.app.Dialog;
import android.content.Context;

import com.melvenix.android.ui.view.InboxTypesView;

/**
 * The inbox-list picker as a dialog: an InboxTypesView whose clicks go to the given listener
 * (which closes the dialog).
 */
public class DialogInBoxTop extends Dialog {

    private final InboxTypesView typesView;

    public DialogInBoxTop(Context context, int theme) {
        super(context, theme);
        typesView = new InboxTypesView(context);
        setContentView(typesView);
    }

    /** Sets the listener and shows the picker (the screen builds it on the first title tap). */
    public void initTypeItemListener(InboxTypesView.TypeItemListener listener) {
        typesView.initTypeItemListener(listener);
        show();
    }
}
