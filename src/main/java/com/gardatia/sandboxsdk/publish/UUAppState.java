/*
 * An immutable snapshot of one package: whether it is running, its run time and its memory use. It
 * is built only through create and is not Parcelable.
 */
package com.gardatia.sandboxsdk.publish;

public class UUAppState {

    public final String packageName;
    public final boolean isRunning;
    public final long runTime;
    public final long memoryUsed;

    private UUAppState(String pkgName, boolean isRunning, long runTime, long memoryUsed) {
        this.packageName = pkgName;
        this.isRunning = isRunning;
        this.runTime = runTime;
        this.memoryUsed = memoryUsed;
    }

    public static UUAppState create(String packageName, boolean isRunning, long runTime, long memoryUsed) {
        return new UUAppState(packageName, isRunning, runTime, memoryUsed);
    }
}
