// Stand-in for the X5 web view SDK (com.tencent.smtt): a load error, handed on from
// android.webkit.WebResourceError.
package com.tencent.smtt.export.external.interfaces;

public abstract class WebResourceError {

    public abstract int getErrorCode();
}
