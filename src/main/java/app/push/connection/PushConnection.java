/*
 * Transport contract: connect with a listener for events, send raw text, and close.
 */
package app.push.connection;

interface PushConnection {

    void connect(ConnectionListener connectionListener);

    void send(String raw);

    void close();
}
