/*
 * Receives page start and finish events for a view of type T, with the URL.
 */
package com.dornemex.xuntong.lightapp.runtime.base;

import android.graphics.Bitmap;

public interface PageListener<T> {
    void onPageStarted(T view, String url, Bitmap favicon);

    void onPageFinished(T view, String url);
}
