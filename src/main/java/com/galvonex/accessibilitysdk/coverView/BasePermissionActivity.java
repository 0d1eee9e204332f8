package com.galvonex.accessibilitysdk.coverView;

import android.app.Activity;
import android.text.TextUtils;

import app.permission.cover.CoverManager;
import app.permission.cover.dispatch.EventFinishListener;

public abstract class BasePermissionActivity extends Activity implements SystemDialogListener {

    /**
     * Extra key and value of ACTION_CLOSE_SYSTEM_DIALOGS that subclasses compare to detect the
     * home key.
     */
    protected String reasonKey = "reason";
    protected String homekeyValue = "homekey";

    public void addListener(String tag, EventFinishListener listener) {
        CoverManager.getInstance().putFinishListener(tag, listener);
    }

    public void addReceiver(String tag, SystemDialogListener listener) {
        CoverManager.getInstance().putCoverListener(tag, listener);
    }

    /**
     * Pairs with addListener: removes the finish listener registered under tag.
     */
    public void removeReceiver(String tag) {
        CoverManager.getInstance().removeFinishListener(tag);
    }

    /**
     * Pairs with addReceiver: removes the cover listener registered under tag.
     */
    public void removeListener(String tag) {
        CoverManager.getInstance().removeCoverListener(tag);
    }

    /**
     * Case-insensitive. A null or empty action never matches.
     */
    public boolean isActionEqual(String action, String checkAction) {
        return !TextUtils.isEmpty(action) && action.equalsIgnoreCase(checkAction);
    }
}
