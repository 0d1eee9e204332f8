/*
 * Runs when the user confirms hiding an app in the dialog built by the item action listener. It
 * casts the stored item to a PortalModel and, when that is not null, asks the owning fragment to
 * remove the app on the server, passing a HideAppCallback that receives this listener and the
 * model. The adapter and position given at construction are kept in fields alongside the item.
 */
package com.melvenix.android.ui.fragment;

import android.view.View;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.ui.adapter.AppSortedSectionAdapter;
import com.dornemex.eas.eclite.model.PortalModel;

class DeleteAppConfirmListener implements MyDialogBase.OnDialogClickListener {
    final AppItemActionListener actionListener;
    final Object item;
    final AppSortedSectionAdapter adapter;
    final int position;

    DeleteAppConfirmListener(AppItemActionListener actionListener, Object item, AppSortedSectionAdapter adapter, int position) {
        this.actionListener = actionListener;
        this.item = item;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onButtonClick(View v) {
        PortalModel portalModel = (PortalModel) item;
        if (portalModel != null) {
            actionListener.fragment.hideAppOnServer(portalModel, new HideAppCallback(this, portalModel));
        }
    }
}
