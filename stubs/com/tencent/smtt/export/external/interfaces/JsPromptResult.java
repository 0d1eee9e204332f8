// Stand-in for the X5 web view SDK (com.tencent.smtt): the answer to a page's prompt dialog, handed
// on to android.webkit.JsPromptResult.
package com.tencent.smtt.export.external.interfaces;

public interface JsPromptResult extends JsResult {

    void confirm(String result);
}
