/*
 * Supplies the on/off value that DownloaderFactory copies into download logging.
 */
package app.download2;

public interface LogSwitch {
    boolean isEnabled();
}
