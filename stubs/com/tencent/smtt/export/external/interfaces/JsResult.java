// Stand-in for the X5 web view SDK (com.tencent.smtt): the answer to a page's alert or confirm
// dialog, handed on to android.webkit.JsResult.
package com.tencent.smtt.export.external.interfaces;

public interface JsResult {

    void confirm();

    void cancel();
}
