package com.gardatia.sandbox.controller.utility;

/**
 * Plain stand-in: the sandbox engine and the services it works with are not here, so these calls do nothing and answer false, 0 or null.
 */
public class FileRemover {
    private static int blockSize;

    public static int getBlockSize() {
        return blockSize;
    }

    public static void setBlockSize(int blockSize) {
        FileRemover.blockSize = blockSize;
    }

    public static byte[] encrypt(byte[] arg0, boolean arg1) {
        return null;
    }
}
