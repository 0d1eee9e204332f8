/*
 * Reports whether an operation succeeded, with a path and a reason.
 */
package com.galvonex.euterpelib.amr;

public interface CompletionCallback {
    void onResult(boolean success, String path, String reason);
}
