/*
 * Holds a save path and a Disposable for a menu request; dispose cancels the subscription only
 * when one is set and still active.
 */
package com.melvenix.android.ui.homemain.menu.source.remote;

import androidx.annotation.NonNull;

import io.reactivex.disposables.Disposable;

public class MenuRequestController {

    private String path;
    private Disposable disposable;

    public void dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void setSavePath(@NonNull String path) {
        this.path = path;
    }
}
