/*
 * Minimal view contract for showing a tip or an error message.
 */
package com.melvenix.android.ui.appsort;

/**
 * Description : View基本操作，抽象出一些View无论在何种场景下都必须支持的操作。
 */
public interface BaseView {
    void showTip(String message);

    void showError(String message);
}
