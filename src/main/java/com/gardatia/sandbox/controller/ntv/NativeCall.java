package com.gardatia.sandbox.controller.ntv;

/**
 * Stand-in for the sandbox's native engine bridge: the engine library is not here, so each call does nothing and answers 0, false or null.
 */
public class NativeCall {

    public static void a(Throwable arg0) {
    }

    public static int c(int arg0, Object arg1) {
        return 0;
    }

    public static int[] e(int arg0) {
        return null;
    }

    public static long f(Integer arg0) {
        return 0;
    }

    public static long g(int arg0) {
        return 0;
    }

    public static int h(String[] arg0) {
        return 0;
    }

    public static void i(String arg0) {
    }

    public static byte[] n(byte[] arg0) {
        return null;
    }

    public static Object v(int arg0, Object arg1) {
        return null;
    }

    public static void zl(int arg0, String arg1, String arg2) {
    }

    /** Backs up the storage key at the path; answers the backup's path, or null (no native library here). */
    public static String y(String keyPath) {
        return null;
    }

    /** Restores the storage key at the path from the backup; 0 on success (no native library here: -1). */
    public static int z(String keyPath, String backup) {
        return -1;
    }
}
