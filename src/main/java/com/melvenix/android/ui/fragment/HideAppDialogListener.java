/*
 * Handles the confirm button of the hide dialog. It keeps the entry, its section adapter and its
 * position, and on click sends the hide request. The HideAppCallback it creates later uses these
 * same fields to remove the item from the list and the adapter.
 */
package com.melvenix.android.ui.fragment;

import android.view.View;

import com.melvenix.android.dailog.MyDialogBase.ButtonClickListener;
import com.melvenix.android.ui.adapter.AppSortedSectionAdapter;
import com.dornemex.eas.eclite.model.PortalModel;

class HideAppDialogListener implements ButtonClickListener {
    final AppSortedClickListener outer;
    final Object item;
    final AppSortedSectionAdapter sectionAdapter;
    final int position;

    HideAppDialogListener(
            AppSortedClickListener outer,
            Object item,
            AppSortedSectionAdapter sectionAdapter,
            int position) {
        this.outer = outer;
        this.item = item;
        this.sectionAdapter = sectionAdapter;
        this.position = position;
    }

    @Override
    public void onButtonClick(View btn) {
        final PortalModel model = (PortalModel) item;
        // A null entry makes the click a no-op.
        if (model != null) {
            outer.fragment.requestHideApp(model, new HideAppCallback(this, model));
        }
    }
}
