package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

/**
 * Told when the page reports its config step done. The workbench hands it to runtime.jsReady
 * (ConfigReadyOperation), which dismisses its DismissCallback: that dismiss is this ready.
 */
public interface ReadyCallback extends DismissCallback {
    void onReady();

    @Override
    default void onDismiss() {
        onReady();
    }
}
