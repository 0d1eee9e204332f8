/*
 * A text watcher that also starts searches, changes the result type and reports whether searching
 * is local only.
 */
package com.galvonex.search.base;

import android.text.TextWatcher;

import androidx.annotation.NonNull;

public interface SearchCallback extends TextWatcher {
    void search(@NonNull String keyword);

    void onSearchTypeChanged(int currentPosition);

    boolean isLocalOnly();
}
