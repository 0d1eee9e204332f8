package com.melvenix.android.ui.fragment;

import com.dornemex.eas.eclite.model.PortalModel;

/**
 * Handles the hide app result. On success it removes the app locally; on failure nothing changes.
 */
class HideAppCallback implements XTApplicationFragment.RequestCallback {
    final HideAppDialogListener dialogListener;
    final PortalModel model;

    HideAppCallback(HideAppDialogListener dialogListener, PortalModel model) {
        this.dialogListener = dialogListener;
        this.model = model;
    }

    @Override
    public void onSuccess() {
        dialogListener.outer.fragment.cacheAppIcon(model);
        for (int i = 0; i < dialogListener.outer.fragment.portalList.size(); i++) {
            // This compares the app ids with ==, which on objects matches only the identical
            // reference.
            if (model.getAppId()
                    == dialogListener.outer.fragment.portalList.get(i).getAppId()) {
                dialogListener.outer.fragment.portalList.remove(i);
                break;
            }
        }
        // Removes the item from the section adapter at the position captured when the dialog
        // opened.
        dialogListener.sectionAdapter.removeItem(dialogListener.position, model);
    }

    @Override
    public void onFail() {}
}
