// Stand-in for the X5 web view SDK (com.tencent.smtt): a console message of the page, handed on
// from android.webkit.ConsoleMessage by com.tencent.smtt.sdk.WebView.
package com.tencent.smtt.export.external.interfaces;

public interface ConsoleMessage {

    String message();

    String sourceId();

    int lineNumber();
}
