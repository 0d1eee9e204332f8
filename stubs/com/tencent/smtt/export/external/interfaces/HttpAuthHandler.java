// Stand-in for the X5 web view SDK (com.tencent.smtt): the answer to an HTTP auth request, handed on
// to android.webkit.HttpAuthHandler.
package com.tencent.smtt.export.external.interfaces;

public interface HttpAuthHandler {

    void cancel();
}
