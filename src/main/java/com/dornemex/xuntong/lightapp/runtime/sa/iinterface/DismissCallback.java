/*
 * Parameterless callback that the caller invokes to signal a dismissal.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

public interface DismissCallback {
    void onDismiss();
}
