/*
 * Exposes the beep sound's raw resource id to the scan code.
 */
package app.scan;

/**
 * 扫描二维码相关的资源
 *
 */
public final class ScanRes {

    public static final int beep = R.raw.beep;
}
