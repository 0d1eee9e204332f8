// Stand-in for the X5 web view SDK (com.tencent.smtt): the kernel loader. There is no X5 kernel here:
// every com.tencent.smtt.sdk.WebView runs on the system web view, so the core never counts as
// inited and initialising reports that the X5 view is not in use.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {

        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static boolean isTbsCoreInited() {
        return false;
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
