/*
 * Event wrapping one Android Uri, fixed at construction and read through getUri.
 */
package com.melvenix.android.event;

import android.net.Uri;

public class UriEvent {
    public UriEvent(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    private Uri uri;
}
