package com.gardatia.sandbox;

public class UUSandbox {
    private static boolean attached;

    public static boolean isAttached() {
        return attached;
    }

    public static void setAttached(boolean attached) {
        UUSandbox.attached = attached;
    }
}
