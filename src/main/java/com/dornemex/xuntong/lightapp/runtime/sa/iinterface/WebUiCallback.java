/*
 * Hooks for page start and finish, keyed by URL, plus setters for margins with a bottom height and
 * for named boolean flags.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

public  interface WebUiCallback{
    void onPageStarted(String url);

    void onPageFinished(String url);

    void setMargins(int left, int top, int right, int bottom, int bottomHeight);

    void setFlag(String key, boolean value);
}
