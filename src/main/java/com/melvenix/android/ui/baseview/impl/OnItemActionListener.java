/*
 * Callback the app center row reports to; callers pass the row position as type.
 */
package com.melvenix.android.ui.baseview.impl;

import com.dornemex.eas.eclite.model.PortalModel;

public interface OnItemActionListener {
    void onAction(int type, PortalModel model);
}
