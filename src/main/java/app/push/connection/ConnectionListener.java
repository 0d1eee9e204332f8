/*
 * Events a PushConnection reports: connect success or failure, each incoming message, and close.
 */
package app.push.connection;

interface ConnectionListener {

    void onSuccess();

    void onFailed(String errMsg);

    void onMessage(String msg);

    void onClose(String closeMsg);
}
