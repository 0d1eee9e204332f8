/*
 * Single-method callback that a panel fires when its back button is clicked.
 */
package com.galvonex.im.forward.api;

public interface BackListener {
    void onBack();
}
