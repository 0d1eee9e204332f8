/*
 * Contract for opening a socket that reports to a callback, and for closing it.
 */
package com.galvonex.networksdk.ws;

public interface WebSocketConnection {
    void connect(WebSocketCallback callback);

    void close();
}
