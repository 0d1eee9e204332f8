// Stand-in for the X5 web view SDK (com.tencent.smtt): the answer to an SSL error, handed on to
// android.webkit.SslErrorHandler.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {

    void cancel();
}
