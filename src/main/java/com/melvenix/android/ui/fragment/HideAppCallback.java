/*
 * Applies a successful hide on the client. The model goes to cacheAppIcon, the first list entry
 * with the same app id is removed from the owning fragment's list, and the section adapter drops
 * the item at the remembered position. Each constructor fills only one of the two listener fields.
 * onSuccess and onFail belong to the HideAppDialogListener path, and onSucceeded and onFailed to
 * the DeleteAppConfirmListener path.
 */
package com.melvenix.android.ui.fragment;

import com.dornemex.eas.eclite.model.PortalModel;

/**
 * Handles the hide app result. On success it removes the app locally; on failure nothing changes.
 * It serves both application tabs: XTApplicationFragment (from a HideAppDialogListener) and
 * XTApplicationFragmentFeatureV10 (from a DeleteAppConfirmListener).
 */
class HideAppCallback implements XTApplicationFragment.RequestCallback, XTApplicationFragmentFeatureV10.AppRequestCallback {
    final HideAppDialogListener dialogListener;
    final DeleteAppConfirmListener confirmListener;
    final PortalModel model;

    HideAppCallback(HideAppDialogListener dialogListener, PortalModel model) {
        this.dialogListener = dialogListener;
        this.confirmListener = null;
        this.model = model;
    }

    HideAppCallback(DeleteAppConfirmListener confirmListener, PortalModel model) {
        this.dialogListener = null;
        this.confirmListener = confirmListener;
        this.model = model;
    }

    /**
     * Reads only dialogListener, so it relies on the instance built with a HideAppDialogListener.
     * The loop stops at the first id match, so a duplicate id leaves later copies in portalList.
     */
    @Override
    public void onSuccess() {
        dialogListener.outer.fragment.cacheAppIcon(model);
        for (int i = 0; i < dialogListener.outer.fragment.portalList.size(); i++) {
            if (model.getAppId()
                    == dialogListener.outer.fragment.portalList.get(i).getAppId()) {
                dialogListener.outer.fragment.portalList.remove(i);
                break;
            }
        }
        dialogListener.sectionAdapter.removeItem(dialogListener.position, model);
    }

    @Override
    public void onFail() {}

    /**
     * Same steps as onSuccess for the other path, reaching portalModels through
     * confirmListener.actionListener.fragment.
     */
    @Override
    public void onSucceeded() {
        confirmListener.actionListener.fragment.cacheAppIcon(model);
        for (int i = 0; i < confirmListener.actionListener.fragment.portalModels.size(); i++) {
            if (model.getAppId() == confirmListener.actionListener.fragment.portalModels.get(i).getAppId()) {
                confirmListener.actionListener.fragment.portalModels.remove(i);
                break;
            }
        }
        confirmListener.adapter.removeItem(confirmListener.position, model);
    }

    @Override
    public void onFailed() {
    }
}
