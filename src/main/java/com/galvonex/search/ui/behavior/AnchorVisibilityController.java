/*
 * Shows or hides an anchored view and reports whether it is currently visible.
 */
package com.galvonex.search.ui.behavior;

public interface AnchorVisibilityController {
    void setStartY(float y);
    void setAnchor(int anchor);
    int getState();
    void hide();
    void show();
}
