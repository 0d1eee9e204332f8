package com.melvenix.android.ui.fragment;

import com.dornemex.eas.eclite.model.PortalModel;

/**
 * After a hide succeeds, removes the app from the cache, from portalModels and from the adapter.
 */
class HideAppCallback implements XTApplicationFragmentFeatureV10.AppRequestCallback {

    final DeleteAppConfirmListener confirmListener;
    final PortalModel model;

    HideAppCallback(DeleteAppConfirmListener confirmListener, PortalModel model) {
        this.confirmListener = confirmListener;
        this.model = model;
    }

    @Override
    public void onSucceeded() {
        confirmListener.actionListener.fragment.cacheAppIcon(model);
        for (int i = 0; i < confirmListener.actionListener.fragment.portalModels.size(); i++) {
            // Only the first matching entry is removed.
            if (model.getAppId() == confirmListener.actionListener.fragment.portalModels.get(i).getAppId()) {
                confirmListener.actionListener.fragment.portalModels.remove(i);
                break;
            }
        }
        // Removes by the position saved when the dialog was opened.
        confirmListener.adapter.removeItem(confirmListener.position, model);
    }

    @Override
    public void onFailed() {
    }
}
