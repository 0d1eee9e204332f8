// Stand-in for Mars (com.tencent.mars), the IM long-link engine: a plain stand-in with no native
// engine behind it; starting and stopping it does nothing.
package com.tencent.mars;

import android.content.Context;
import android.os.Handler;

public class Mars {

    public static void init(Context context, Handler handler) {
    }

    public static void onCreate(boolean isFirstStartup) {
    }

    public static void onDestroy() {
    }
}
