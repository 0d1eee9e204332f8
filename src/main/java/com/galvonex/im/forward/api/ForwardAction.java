/*
 * Callback through which a forward container sends the text or cancels the forward.
 */
package com.galvonex.im.forward.api;

public interface ForwardAction {

    void send(String text);

    void onCancel();
}
