package com.melvenix.android.dailog;

import android.app.Dialog;
import android.content.Context;

import com.melvenix.android.ui.view.TimelineTypesView;

/**
 * The timeline-type picker as a dialog: a TimelineTypesView whose clicks go to the given
 * listener (which closes the dialog).
 */
public class DialogTimelineType extends Dialog {

    private final TimelineTypesView typesView;

    public DialogTimelineType(Context context, int theme) {
        super(context, theme);
        typesView = new TimelineTypesView(context);
        setContentView(typesView);
    }

    public void initTypeItemListener(TimelineTypesView.TypeItemListener listener) {
        typesView.initTypeItemListener(listener);
    }

    /** Highlights the type at index (0 company, 1 follow, 2 discussion, 3 bulletin) and shows the dialog. */
    public void showCurrentItemList(int index) {
        typesView.selectType(index);
        show();
    }
}
