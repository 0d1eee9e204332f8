// Stand-in for the X5 web view SDK (com.tencent.smtt): the chrome client's types; the custom view
// callback hands on to android.webkit.WebChromeClient.CustomViewCallback.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

    interface CustomViewCallback {

        void onCustomViewHidden();
    }
}
