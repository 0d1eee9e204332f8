/*
 * Declares a callback that receives a log entry's tname and content.
 */
package app.rules.callback;

public interface LogCallback {
    void log(String tname, String content);
}
