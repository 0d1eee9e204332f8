/*
 * Holds one shared suffix string. It is "_ext" at start and, not being final, can be reassigned by
 * any code at runtime.
 */
package app.global;

/**
 * 扩展后缀
 */
public final class ExtensionSuffix {
    public static String suffix = "_ext";

}
