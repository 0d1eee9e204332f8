/*
 * Contract for showing loading text, hiding it, or showing an error.
 */
package com.melvenix.android.ui.appsort;

public interface LoadingView {
    void showLoadingText(String text);
    void hideLoading();
    void showLoadingError(String error);
}
