/*
 * Controls a web view: it can reload, move through history by a step count, close, clear history
 * and read the current URL.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

public interface WebViewController {
    void reload();

    void goBackOrForward(int backSteps);

    boolean canGoBackOrForward(int backSteps);

    void close();

    void clearHistory();

    String getUrl();
}
