/*
 * Receives the events of a socket. OkHttpWebSocketClient delivers binary frames as decoded text
 * through onMessage.
 */
package com.galvonex.networksdk.ws;

import okhttp3.Response;
import okhttp3.WebSocket;

public interface WebSocketCallback {
    void onClosed(int code, String reason);

    void onOpen(WebSocket webSocket, Response response);

    void onMessage(String text);

    void onFailure(Throwable t, Response response);
}
