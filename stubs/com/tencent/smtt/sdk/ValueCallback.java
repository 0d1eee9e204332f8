// Stand-in for the X5 web view SDK (com.tencent.smtt): a value handed back to the code (a script's
// result, chosen files), as android.webkit.ValueCallback does for the system web view.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {

    void onReceiveValue(T value);
}
