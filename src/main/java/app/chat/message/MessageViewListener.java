/*
 * Callbacks a view receives for error codes, responses, warnings and plain messages.
 */
package app.chat.message;

public interface MessageViewListener {
    void onCodeError(int code, String error);

    void onResponse(boolean isOk, String error);

    void onWarning(int code, String error);

    void onMessage(String error);
}
