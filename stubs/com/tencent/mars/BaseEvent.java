// Stand-in for Mars (com.tencent.mars): the app and network events told to the engine; with no
// engine here they do nothing.
package com.tencent.mars;

public class BaseEvent {

    public static void onForeground(boolean forward) {
    }

    public static void onNetworkChange() {
    }
}
