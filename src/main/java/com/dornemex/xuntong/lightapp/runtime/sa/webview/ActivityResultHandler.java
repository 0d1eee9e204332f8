package com.dornemex.xuntong.lightapp.runtime.sa.webview;

import android.content.Intent;

/**
 * A bridge operation that waits for an activity result. ActivityResultDispatcher hands each
 * result to it; returning false removes the handler from the dispatcher.
 */
public interface ActivityResultHandler {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
